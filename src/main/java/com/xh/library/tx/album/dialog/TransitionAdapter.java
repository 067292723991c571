/*
 * Adapter for transition options shown as radio buttons. A row is checked when its type equals
 * selectedType. The click handlers created on each bind update selectedType and notify the
 * listener. They also call notifyDataSetChanged, which rebinds every row so that only rows
 * matching the new type stay checked.
 */
package com.xh.library.tx.album.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.view.XRadioButton;

import java.util.ArrayList;
import java.util.List;

public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder> {

    /**
     * Package-visible so the click handlers can report selections; it may stay null.
     */
    TransitionSelectListener listener;
    private final List<TransitionInfo> items;
    /**
     * Type of the checked option; both click handlers write it.
     */
    int selectedType;

    public TransitionAdapter(List<TransitionInfo> list, int selected) {
        // Copies the given list, so later changes to the caller's list do not alter the rows. A
        // null or empty list yields an adapter with no rows.
        items = new ArrayList<>();
        if (list != null && !list.isEmpty())
            items.addAll(list);
        selectedType = selected;
    }

    public TransitionViewHolder createTransitionHolder(ViewGroup parent, int type) {
        // Inflated with a null parent, so the item root's layout attributes are not resolved
        // against the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.titem_transition, null);
        return new TransitionViewHolder(itemView);
    }

    public void bindTransitionHolder(TransitionViewHolder holder, int position) {
        TransitionInfo info = items.get(position);
        // Rebinding after notifyDataSetChanged refreshes this check, which is how a new selection
        // unchecks the old row.
        holder.radioButton.setChecked(selectedType == info.type);
        holder.radioButton.setText(info.label);
        // New handlers are made on each bind so that they capture the info for the row's current
        // position.
        holder.radioButton.setOnClickListener(new TransitionCheckClickListener(this, info));
        holder.itemView.setOnClickListener(new TransitionItemClickListener(this, info));
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTransitionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TransitionViewHolder holder, int position) {
        bindTransitionHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(TransitionSelectListener listener) {
        this.listener = listener;
    }

    public static class TransitionViewHolder extends RecyclerView.ViewHolder {

        XRadioButton radioButton;

        public TransitionViewHolder(View view) {
            super(view);
            radioButton = (XRadioButton) view.findViewById(ViewIds.rb_transition);
        }
    }
}
