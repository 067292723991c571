/*
 * Feeds a RecyclerView of stickers. Position 0 is a placeholder shown as an add icon with its
 * label, and the remaining positions show the given stickers, loaded by Meteor from their paths.
 * Each bound image gets a StickerClickListener tied to this adapter and its sticker.
 */
package com.xh.library.tx.edit.sticker.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.cache.meteor.Meteor;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.R;

import java.util.ArrayList;
import java.util.List;

public class StickerImageAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<LocalSticker> stickers;
	StickerSelectListener selectListener;

	public StickerImageAdapter(Context context, List<LocalSticker> stickers) {
		super();
		// The caller's list is copied, so later changes to it do not reach the adapter. Null or
		// empty input leaves only the placeholder, giving a count of 1, while 3 stickers give a
		// count of 4, with sticker i at position i+1.
		this.stickers = new ArrayList<>();
		this.context = context;
		// First item is the placeholder shown as the add button
		this.stickers.add(new LocalSticker());
		if (stickers != null && !stickers.isEmpty()) {
			this.stickers.addAll(stickers);
		}
	}

	public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
		View item = LayoutInflater.from(context).inflate(LayoutResources.qitem_sticker, parent, false);
		return new StickerViewHolder(item);
	}

	public void bindStickerViewHolder(StickerViewHolder holder, int position) {
		final LocalSticker sticker = this.stickers.get(position);
		if (sticker.isPlaceholder()) {
			holder.imageView.setImageResource(DrawableIds.qic_add_out);
		} else {
			Meteor.with(context).load(sticker.path, holder.imageView);
		}
		// Label visibility is set on every bind because a recycled holder may still show the
		// placeholder's state.
		holder.itemView.findViewById(R.id.tv_item_sticker).setVisibility(sticker.isPlaceholder() ? View.VISIBLE : View.GONE);
		// A new listener on each bind replaces the one left from the holder's previous sticker.
		holder.imageView.setOnClickListener(new StickerClickListener(this, sticker));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createStickerViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindStickerViewHolder((StickerViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return this.stickers.size();
	}

	protected void setSelectListener(StickerSelectListener selectListener) {
		this.selectListener = selectListener;
	}
}
