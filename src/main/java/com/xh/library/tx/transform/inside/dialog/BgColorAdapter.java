/*
 * Shows one swatch per entry of a color array resource and reports a tapped swatch's color to an
 * optional ColorPickListener. Each bind paints the item and attaches a listener holding this
 * adapter and the position, so the color and listener are read at tap time.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.TxIds;
import com.xh.library.layout.ViewIds;

public class BgColorAdapter extends RecyclerView.Adapter
{
    /**
     * Loaded once in the constructor; item count and positions index straight into it.
     */
    final int[] colors;
    /**
     * Null until setListener is called; while null, taps do nothing.
     */
    ColorPickListener listener;

    public BgColorAdapter (Context context)
    {
        colors = context.getResources ().getIntArray (TxIds.tx_inside_bg_color_array);
    }

    @NonNull
    @Override
    public BgColorAdapter.ColorViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from (parent.getContext ())
                .inflate (LayoutResources.titem_inside_color, parent, false);
        return new ColorViewHolder (view);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ColorViewHolder h = (ColorViewHolder) holder;
        h.colorView.setBackgroundColor (colors[position]);
        // A new listener on every bind, because a recycled view is rebound to a different position
        // and must not keep the old one.
        h.itemView.setOnClickListener (new ColorItemClickListener (this, position));
    }

    @Override
    public int getItemCount ()
    {
        return colors.length;
    }

    public void setListener (ColorPickListener listener)
    {
        this.listener = listener;
    }

    static public class ColorViewHolder extends RecyclerView.ViewHolder
    {
        View colorView;

        public ColorViewHolder (View itemView)
        {
            super (itemView);
            colorView = itemView.findViewById (ViewIds.view_color);
        }
    }
}
