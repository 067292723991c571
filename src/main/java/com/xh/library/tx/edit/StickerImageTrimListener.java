/*
 * Applies a trim range to one image sticker and moves the preview to whichever edge actually
 * changed.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.sticker.image.StickerImage;
import com.xh.library.tx.edit.sticker.image.TimeRangeListener;

class StickerImageTrimListener implements TimeRangeListener {

    final VideoEditActivity activity;
    final StickerImage stickerImage;

    StickerImageTrimListener(VideoEditActivity activity, StickerImage stickerImage) {
        this.activity = activity;
        this.stickerImage = stickerImage;
    }

    @Override
    public void onRangeChanged(long start, long end) {
        // Start takes precedence: when setTimeStart reports true, setTimeEnd is not called in this
        // event. When neither reports true, the preview stays where it is.
        if (stickerImage.setTimeStart(start)) {
            activity.schedulePreview(start);
        } else if (stickerImage.setTimeEnd(end)) {
            activity.schedulePreview(end);
        }
    }
}
