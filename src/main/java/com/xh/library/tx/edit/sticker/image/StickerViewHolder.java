/*
 * Holds an inflated sticker item and caches its ImageView, looked up once by iv_item_sticker, so
 * binding skips repeated lookups.
 */
package com.xh.library.tx.edit.sticker.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.xh.library.layout.ViewIds;

public class StickerViewHolder extends RecyclerView.ViewHolder {
	public ImageView imageView;

	public StickerViewHolder(View itemView) {
		super(itemView);
		this.imageView = (ImageView) itemView.findViewById(ViewIds.iv_item_sticker);
	}
}
