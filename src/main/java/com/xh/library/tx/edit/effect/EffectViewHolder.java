/*
 * Holds one effect item's thumbnail image and title text, looked up once when the holder is built.
 */
package com.xh.library.tx.edit.effect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.layout.ViewIds;

public class EffectViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail;

    public TextView title;

    public EffectViewHolder(View view) {
        super(view);
        thumbnail = (ImageView) view.findViewById(ViewIds.iv_item_effect);
        title = (TextView) view.findViewById(ViewIds.tv_item_effect);
    }
}
