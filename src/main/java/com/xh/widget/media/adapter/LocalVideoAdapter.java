/*
 * Lays local videos out in a three-column grid of tall cells. Each cell shows a cover, a selection
 * mark and the duration as minutes and seconds. Covers load through the shared image loader, or a
 * background thumbnail lookup is queued when none is known yet. Cell size is derived from the
 * parent width when a holder is created, and taps toggle selection through the base adapter's
 * select().
 */
package com.xh.widget.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.widget.R;
import com.xh.widget.media.model.LocalMedia;
import com.xh.widget.media.model.LocalVideo;

public class LocalVideoAdapter extends LocalMediaAdapter<LocalVideoAdapter.HotViewHolder> {
    private int mParentWidth;
    private int mItemPadding;
    private int mItemWidth;
    private int mItemHeight;

    public LocalVideoAdapter(Context context, int maxSelectedNum, int pageSize) {
        super(context, maxSelectedNum, pageSize);
    }

    @Override
    public HotViewHolder onCreateDataViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        int width = parent.getWidth();
        // The size is recomputed only when the parent width changes. Example: width 1080 with
        // padding 5 gives (1080 - 20) / 3 = 353 wide and 353 * 16 / 9 = 627 tall, a 9:16 portrait
        // cell.
        if (mParentWidth != width) {
            mParentWidth = width;
            mItemPadding = 5;
            // Left padding on the parent plus right padding on each cell gives four gaps across
            // three columns.
            parent.setPadding(mItemPadding, 0, 0, 0);
            int count = 3;
            mItemWidth = (mParentWidth - mItemPadding * (count + 1)) / count;
            mItemHeight = mItemWidth * 16 / 9;
        }
        View v = layoutInflater.inflate(R.layout.wi_local_video, null);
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
        final LocalVideo media = (LocalVideo) mMediaList.get(position);
        String coverPath = media.getCoverPath();
        // With no cover yet, a lookup is queued. Its result triggers a batched redraw, and this
        // bind then loads the cover.
        if (TextUtils.isEmpty(coverPath))
            generateVideoThumbnail(media);
        else
            mImageBooster.loadUrl(coverPath, holder.mmIVCover);
        boolean selected = getSelectedIndex(position) >= 0;
        holder.mmForeground.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.mmIVSelect.setActivated(selected);

        // Duration is treated as milliseconds. Example: 125000 ms gives m = 2 with 5000 ms left,
        // so s = 5 and the text is 2:05. Seconds below ten get a leading zero; minutes never do
        // and can exceed 59.
        long ms = media.duration;
        int m = (int) (ms / (1000 * 60));
        ms -= (m * 60 * 1000);
        int s = (int) (ms / 1000);
        String short_str = s < 10 ? String.format("%d:0%d", m, s) : String.format("%d:%d", m, s);
        holder.mmTVInfo.setText(short_str);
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
        return LocalVideo.class;
    }

    public static class HotViewHolder extends RecyclerView.ViewHolder {
        ImageView mmIVCover;
        View mmForeground;
        ImageView mmIVSelect;
        TextView mmTVInfo;

        public HotViewHolder(View itemView) {
            super(itemView);
            mmIVCover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            mmForeground = itemView.findViewById(R.id.view_item_foreground);
            mmIVSelect = (ImageView) itemView.findViewById(R.id.iv_item_select);
            mmTVInfo = (TextView) itemView.findViewById(R.id.tv_item_info);
        }
    }
}
