/*
 * Callback for taps and touches on a StickerImage.
 */
package com.xh.library.tx.edit.sticker.image;

public interface StickerTapListener {
	void onStickerTapped(StickerImage sticker);

	boolean onStickerTouched(StickerImage sticker);
}
