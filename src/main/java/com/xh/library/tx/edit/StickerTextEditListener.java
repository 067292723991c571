/*
 * Applies text, colour and time-range edits from the text settings to one text sticker, and moves
 * the preview to the edge of the range that changed.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.sticker.text.StickerText;
import com.xh.library.tx.edit.sticker.text.TextSettingListener;

class StickerTextEditListener implements TextSettingListener {

    final VideoEditActivity activity;
    final StickerText stickerText;

    StickerTextEditListener(VideoEditActivity activity, StickerText stickerText) {
        this.activity = activity;
        this.stickerText = stickerText;
    }

    @Override
    public void onTextChanged(CharSequence text) {
        stickerText.setText(text);
    }

    @Override
    public void onTextColorChanged(int color) {
        stickerText.setTextColor(color);
    }

    @Override
    public void onTimeRangeChanged(long start, long end) {
        // The end is tried only when setting the start reports false, so one event moves at most
        // one edge and previews it.
        if (stickerText.setTimeStart(start)) {
            activity.schedulePreview(start);
        } else if (stickerText.setTimeEnd(end)) {
            activity.schedulePreview(end);
        }
    }
}
