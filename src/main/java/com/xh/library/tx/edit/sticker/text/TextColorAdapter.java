/*
 * RecyclerView adapter that shows one swatch for each color in a resource int array, which it
 * loads once in the constructor. Each bound item gets a click listener holding its position. On a
 * click, that listener reports the color to the adapter's pick listener.
 */
package com.xh.library.tx.edit.sticker.text;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.TxIds;
import com.xh.library.layout.ViewIds;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.StickerViewHolder> {

    private Context context;
    /**
     * Package-visible so ColorItemClickListener can read the picked color; its length is also the
     * item count.
     */
    final int[] colors;

    @Override
    public void onBindViewHolder(StickerViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    public TextColorAdapter(Context context) {
        this.context = context;
        colors = this.context.getResources().getIntArray(TxIds.qs_color_array);
    }

    public StickerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutResources.qitem_sticker_text, parent, false);
        return new StickerViewHolder(view);
    }

    public void bindHolder(StickerViewHolder vh, int position) {
        // A new listener is attached on every bind, so a recycled holder reports the color of its
        // current position.
        vh.colorView.setBackgroundColor(colors[position]);
        vh.itemView.setOnClickListener(new ColorItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Read at click time, so it may be set after items are bound; while it is null, clicks do
     * nothing.
     */
    ColorPickListener colorSelectListener;

    public void setColorSelectListener(ColorPickListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        View colorView;

        public StickerViewHolder(View rootView) {
            super(rootView);
            // Child view whose background shows the swatch color.
            colorView = rootView.findViewById(ViewIds.view_color);
        }
    }
}
