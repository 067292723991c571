/*
 * Callback the adapter's click handler uses to report a tapped sticker.
 */
package com.xh.library.tx.edit.sticker.image;

public interface StickerSelectListener {

	void onStickerSelected(LocalSticker sticker);
}
