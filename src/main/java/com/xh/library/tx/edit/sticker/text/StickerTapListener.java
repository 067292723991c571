/*
 * Callbacks that a sticker text view uses to report touches and taps.
 */
package com.xh.library.tx.edit.sticker.text;

public interface StickerTapListener {

    boolean onStickerTouch(StickerText stickerText);

    void onStickerTap(StickerText stickerText);
}
