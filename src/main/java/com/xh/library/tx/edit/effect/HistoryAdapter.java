/*
 * Lists effect history as one row per range: undo entries first, then redo entries. Each row shows
 * a 1-based number and the effect name.
 */
package com.xh.library.tx.edit.effect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.layout.LayoutResources;

import java.util.Stack;

public class HistoryAdapter extends RecyclerView.Adapter {

    private Stack<EffectRange> undoStack = new Stack<EffectRange>();
    private Stack<EffectRange> redoStack = new Stack<EffectRange>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.qitem_effect_history, parent, false);
        return new HistoryViewHolder(item);
    }

    public void bindHistoryViewHolder(HistoryViewHolder holder, int position) {
        EffectRange range;
        // Example: with 3 undo entries, position 4 maps to redo index 1. get(0) is the bottom of
        // each stack.
        if (position < undoStack.size()) {
            range = undoStack.get(position);
        } else {
            int index = position - undoStack.size();
            range = redoStack.get(index);
        }
        // A row's label looks like "1 Name": the position plus one, then the name.
        StringBuffer buffer = new StringBuffer(16).append(position + 1)
                .append(" ").append(range.effect.name);

        holder.text.setText(buffer.toString());
    }

    @Override
    public int getItemCount() {
        // The row count covers both stacks, so every position up to the total maps to exactly one
        // entry.
        return undoStack.size() + redoStack.size();
    }
}
