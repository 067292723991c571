/*
 * Runnable that applies a stored visibility to a sticker text view, so setVisibilityAsyn can post
 * the change to run later.
 */
package com.xh.library.tx.edit.sticker.text;

class StickerVisibilityTask implements Runnable {

    final StickerText text;
    final int visibility;

    StickerVisibilityTask(StickerText text, int visibility) {
        this.text = text;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        text.setVisibility(visibility);
    }
}
