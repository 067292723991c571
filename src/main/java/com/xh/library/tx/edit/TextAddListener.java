package com.xh.library.tx.edit;

import android.text.TextUtils;

import com.xh.library.tx.edit.sticker.text.TextConfirmListener;

/**
 * Adds a text sticker for confirmed text.
 */
class TextAddListener implements TextConfirmListener {

    final VideoEditActivity activity;

    TextAddListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextConfirmed(String text) {
        // Null or empty text creates no sticker.
        if (!TextUtils.isEmpty(text)) {
            activity.stickerText(text);
        }
    }
}
