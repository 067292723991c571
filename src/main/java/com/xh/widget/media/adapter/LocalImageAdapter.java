/*
 * Lays local images out in a four-column grid of square cells. Each cover is loaded through the
 * shared image loader, or a background thumbnail lookup is queued when no cover path is known yet.
 * Cell size is computed from the parent width when a holder is created and reused until that width
 * changes. Taps go through select(), and in multi-select mode the whole list is redrawn so every
 * cell's selection mark refreshes.
 */
package com.xh.widget.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.widget.R;
import com.xh.widget.media.model.LocalImage;
import com.xh.widget.media.model.LocalMedia;

public class LocalImageAdapter extends LocalMediaAdapter<LocalImageAdapter.HotViewHolder> {
    private int mParentWidth;
    private int mItemPadding;
    private int mItemWidth;
    private int mItemHeight;

    public LocalImageAdapter(Context context, int maxSelectedNum, int pageSize) {
        super(context, maxSelectedNum, pageSize);
    }

    @Override
    public HotViewHolder onCreateDataViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        int width = parent.getWidth();
        // The size is recomputed only when the parent width differs from the cached width.
        // Example: width 1080 with padding 5 gives (1080 - 25) >> 2 = 263 pixels per square cell.
        if (mParentWidth != width) {
            mParentWidth = width;
            mItemPadding = 5;
            // The parent gets left padding and each cell gets right and bottom padding, so five
            // gaps across four columns are subtracted before dividing.
            parent.setPadding(mItemPadding, 0, 0, 0);
            int count = 4;
            mItemWidth = mParentWidth - mItemPadding * (count + 1);
            // Shifting right by 2 divides by the column count of 4.
            mItemWidth = mItemWidth >> 2;
            mItemHeight = mItemWidth;
        }
        View v = layoutInflater.inflate(R.layout.wi_local_image, null);
        HotViewHolder holder = new HotViewHolder(v);
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, mItemHeight));
        holder.itemView.setPadding(0, 0, mItemPadding, mItemPadding);
        // The selection mark is hidden in single-select mode, where a tap simply replaces the
        // selection.
        holder.mmIVSelect.setVisibility(singleSelect() ? View.GONE : View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(HotViewHolder holder, final int position) {
        LocalImage media = (LocalImage) mMediaList.get(position);
        String coverPath = media.getCoverPath();
        // With no cover yet, a lookup is queued. When it finds a path, the base adapter redraws
        // the list, and this bind then loads the new cover.
        if (TextUtils.isEmpty(coverPath))
            generateImageThumbnail(media);
        else
            mImageBooster.loadUrl(coverPath, holder.mmIVCover);
        boolean selected = getSelectedIndex(position) >= 0;
        holder.mmForeground.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.mmIVSelect.setActivated(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (select(position)) {
                    // Single-select skips the redraw, but the listener is still told about the
                    // change.
                    if (!singleSelect())
                        notifyDataSetChanged();
                    if (mSelectChangedListener != null)
                        mSelectChangedListener.onSelectChanged(mSelectedMediaList);
                }
            }
        });
    }

    @Override
    public Class<? extends LocalMedia> getMediaClass() {
        return LocalImage.class;
    }

    public static class HotViewHolder extends RecyclerView.ViewHolder {
        ImageView mmIVCover;
        View mmForeground;
        ImageView mmIVSelect;

        public HotViewHolder(View itemView) {
            super(itemView);
            mmIVCover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            mmForeground = itemView.findViewById(R.id.view_item_foreground);
            mmIVSelect = (ImageView) itemView.findViewById(R.id.iv_item_select);
        }
    }
}
