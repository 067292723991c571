/*
 * Callback that receives the sticker a user picked from StickerImageDialog.
 */
package com.xh.library.tx.edit.sticker.image;

public interface StickerPickListener {

	void onStickerPicked(LocalSticker sticker);
}
