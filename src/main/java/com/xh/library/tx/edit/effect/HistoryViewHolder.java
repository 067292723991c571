/*
 * Holds the single text view of one history row, looked up once when the holder is built.
 */
package com.xh.library.tx.edit.effect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xh.library.layout.ViewIds;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView text;

    public HistoryViewHolder(View view) {
        super(view);
        text = (TextView) view.findViewById(ViewIds.tv_item_effect_history);
    }
}
