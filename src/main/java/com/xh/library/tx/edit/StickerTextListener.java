/*
 * Handles text sticker touches and taps: a touch binds the sticker to the transform view, and a
 * tap opens it for text editing.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.sticker.text.StickerTapListener;
import com.xh.library.tx.edit.sticker.text.StickerText;

class StickerTextListener implements StickerTapListener {

    final VideoEditActivity activity;

    StickerTextListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStickerTouch(StickerText s) {
        // Returns true only when a sticker view exists and this sticker was not bound yet;
        // otherwise the touch is not treated as handled.
        if (activity.stickerView != null && !activity.stickerView.hasPreView(s)) {
            activity.stickerView.bindPreView(s, activity.transformListener);
            return true;
        }
        return false;
    }

    @Override
    public void onStickerTap(StickerText stickerText) {
        activity.editTextSticker(stickerText);
    }
}
