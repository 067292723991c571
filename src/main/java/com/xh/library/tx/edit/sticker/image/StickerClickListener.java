/*
 * Click handler bound to one sticker: on click it hands that sticker to the adapter's select
 * listener, if one is set.
 */
package com.xh.library.tx.edit.sticker.image;

import android.view.View;

class StickerClickListener implements View.OnClickListener {
	final StickerImageAdapter adapter;
	final LocalSticker sticker;

	StickerClickListener(StickerImageAdapter adapter, LocalSticker sticker) {
		this.adapter = adapter;
		this.sticker = sticker;
	}

	@Override
	public void onClick(View v) {
		if (adapter.selectListener != null) {
			adapter.selectListener.onStickerSelected(sticker);
		}
	}
}
