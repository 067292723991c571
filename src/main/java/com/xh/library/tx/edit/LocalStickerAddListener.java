/*
 * Forwards a picked local sticker to the activity, which adds it to the edit.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.sticker.image.LocalSticker;
import com.xh.library.tx.edit.sticker.image.StickerPickListener;

class LocalStickerAddListener implements StickerPickListener {

    final VideoEditActivity activity;

    LocalStickerAddListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerPicked(LocalSticker localSticker) {
        activity.addLocalSticker(localSticker);
    }
}
