/*
 * Looks up the cover image and hot-count text once from the inflated item view and rounds the
 * cover's corners, so each later bind reuses these views.
 */
package com.xh.show.hot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xh.library.view.shape.RoundImageView;
import com.xh.show.R;

public class HotViewHolder extends RecyclerView.ViewHolder {
    RoundImageView cover;
    TextView numText;

    public HotViewHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_item_hot_cover);
        cover.setRoundRadius(10);
        numText = itemView.findViewById(R.id.tv_item_hot_num);
    }
}
