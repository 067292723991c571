/*
 * Shows a list of ActionInfo entries as RecyclerView items, each with an icon and a name. Clicks
 * go through an ActionItemClickListener that reads the adapter's listener field only when tapped,
 * so setListener works before or after binding.
 */
package com.xh.library.tx.action;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {

    /**
     * Holds the adapter's own list of the entries; null or empty input leaves it empty, so the
     * grid shows nothing.
     */
    private final List<ActionInfo> items = new ArrayList<>();
    /**
     * Package-private so ActionItemClickListener can read it at click time; while it is null, taps
     * do nothing.
     */
    OnActionClickListener listener;

    public ActionAdapter(List<ActionInfo> actionList) {
        if (actionList != null && !actionList.isEmpty()) {
            items.addAll(actionList);
        }
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResources.qitem_action, null);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder viewHolder, int i) {
        ActionInfo info = items.get(i);
        viewHolder.icon.setImageResource(info.iconResId);
        viewHolder.name.setText(info.name);
        // A new listener is attached on every bind because holders are recycled and must point at
        // the entry now shown.
        viewHolder.itemView.setOnClickListener(new ActionItemClickListener(this, info));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ActionViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView)itemView.findViewById(ViewIds.iv_action_icon);
            this.name = (TextView)itemView.findViewById(ViewIds.tv_action_name);
        }
    }
}
