/*
 * Handles image sticker touches and taps: a touch binds the sticker to the transform view, and a
 * tap opens it for editing.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.sticker.image.StickerImage;
import com.xh.library.tx.edit.sticker.image.StickerTapListener;

class StickerImageListener implements StickerTapListener {

    final VideoEditActivity activity;

    StickerImageListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStickerTouched(StickerImage s) {
        // Binds only when a sticker view exists and this sticker is not already bound. Returns
        // true only when a new binding was made, so repeated touches report false.
        if (activity.stickerView != null && !activity.stickerView.hasPreView(s)) {
            activity.stickerView.bindPreView(s, activity.transformListener);
            return true;
        }
        return false;
    }

    @Override
    public void onStickerTapped(StickerImage stickerImage) {
        activity.editImageSticker(stickerImage);
    }
}
