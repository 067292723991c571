/*
 * RecyclerView adapter that shows each tag as a text item and holds the list of selected tags. The
 * selection starts from the previous choice or, if there is none, the first tag. Each bound item
 * gets a TagClickListener for its position, which edits selectedTags within minSelected and
 * maxSelected and refreshes the grid. The confirm button then reads the result through
 * getSelectedTags.
 */
package com.xh.library.tx.release;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    /**
     * Tags are matched by string value, so two identical tag texts share one selection state.
     */
    final List<String> selectedTags = new ArrayList<>();
    final String[] tags;

    final int minSelected;
    final int maxSelected;

    public TagAdapter(String[] tags, List<String> previousSelectTags, int minSelected, int maxSelected) {
        this.tags = tags;
        // With no earlier selection the first tag is preselected, so tags must not be empty in
        // that case.
        if (previousSelectTags != null && !previousSelectTags.isEmpty()) {
            this.selectedTags.addAll(previousSelectTags);
        } else {
            this.selectedTags.add(this.tags[0]);
        }

        this.minSelected = minSelected;
        this.maxSelected = maxSelected;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout params from the XML are not
        // applied.
        View tagView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.qitem_tag, null);
        return new TagViewHolder(tagView);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.tagText.setText(tags[position]);
        // The else branch resets the background of recycled views that showed a selected tag
        // before.
        if (selectedTags.contains(tags[position])) {
            holder.tagText.setBackgroundResource(DrawableIds.qbg_video_tag_action);
        } else {
            holder.tagText.setBackgroundResource(DrawableIds.qbg_video_tag);
        }
        // A new listener on each bind carries the position this holder now shows.
        holder.itemView.setOnClickListener(new TagClickListener(this, position));
    }

    public List<String> getSelectedTags() {
        // Returns the live list, so later taps change what a holder of the result sees.
        return selectedTags;
    }

    @Override
    public int getItemCount() {
        return tags.length;
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(ViewIds.tv_tag);
        }
    }
}
