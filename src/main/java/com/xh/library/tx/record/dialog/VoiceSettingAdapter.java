/*
 * RecyclerView adapter that shows a string array as rows where only one can be selected. Each bind
 * writes the label and marks the row activated when its index equals selectedIndex. It also
 * attaches a VoiceChangeClickListener holding that index, which updates selectedIndex and informs
 * the item listener.
 */
package com.xh.library.tx.record.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.xh.library.layout.LayoutResources;

public class VoiceSettingAdapter extends RecyclerView.Adapter {

    private Context context;
    private final String[] items;

    /**
     * Package-private because VoiceChangeClickListener writes it; an index outside the array
     * leaves no row activated.
     */
    int selectedIndex;
    VoiceItemListener itemListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((VoiceSettingAdapter.VoiceViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public static class VoiceViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public VoiceViewHolder(View itemView) {
            super(itemView);

            // The item layout's root must be a TextView, since the whole item view is cast to one.
            label = (TextView) itemView;
        }
    }

    public VoiceSettingAdapter(Context context, String[] items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public VoiceViewHolder createHolder(ViewGroup viewGroup, int type) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutResources.titem_voice_setting, viewGroup, false);

        return new VoiceViewHolder(view);
    }

    public void bindHolder(VoiceSettingAdapter.VoiceViewHolder viewHolder, int index) {
        viewHolder.label.setText(items[index]);
        viewHolder.itemView.setActivated(index == selectedIndex);
        // A new listener per bind keeps the captured index matching the row now shown after
        // recycling.
        viewHolder.itemView.setOnClickListener(new VoiceChangeClickListener(this, index));
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setItemListener(VoiceItemListener listener) {
        this.itemListener = listener;
    }
}
