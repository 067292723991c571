/*
 * Shows a grid of video effects built from parallel resource arrays. Each bound item loads its
 * icon, sets its title and gets a touch listener tied to that effect. Selections arrive as what ==
 * 1 messages on a main-looper handler, and handleMessage forwards them to the listener set through
 * setListener.
 */
package com.xh.library.tx.edit.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.xh.library.cache.meteor.Meteor;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.TxIds;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter implements Handler.Callback {

    /**
     * This value is read once, when the class loads.
     */
    static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    Context context;
    final Handler handler;
    EffectSelectListener listener;

    private List<Effect> effects = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEffectViewHolder((EffectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEffectViewHolder(parent, viewType);
    }

    public EffectAdapter(Context context) {
        this.context = context;
        // Using the main looper means handleMessage, and so the listener callback, runs on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper(), this);

        // The loop length comes from titles. colors, images and iconIndex each need at least that
        // many entries, or the loop throws ArrayIndexOutOfBoundsException.
        String[] titles = context.getResources().getStringArray(TxIds.tx_effect_name);
        int[] colors = context.getResources().getIntArray(TxIds.tx_effect_progress_color);
        int[] images = new int[]{
                DrawableIds.tx_motion_soul_out,
                DrawableIds.tx_motion_split_screen,
                DrawableIds.tx_motion_rock_light,
                DrawableIds.tx_motion_dark_dream,
                DrawableIds.tx_motion_win_shaddow,
                DrawableIds.tx_motion_ghost_shaddow,
                DrawableIds.tx_motion_phantom_shaddow,
                DrawableIds.tx_motion_ghost,
                DrawableIds.tx_motion_lightning,
                DrawableIds.tx_motion_mirror,
                DrawableIds.tx_motion_illusion};
        // Only entries 2 and 3 are swapped: effect 2 gets value 3 and effect 3 gets value 2.
        int[] iconIndex = new int[]{0, 1, 3, 2, 4, 5, 6, 7, 8, 9, 10};
        for (int i = 0; i < titles.length; i++) {
            effects.add(new Effect(titles[i], colors[i], images[i], iconIndex[i]));
        }
    }

    protected Effect getEffect(int position) {
        return effects.get(position);
    }

    public EffectViewHolder createEffectViewHolder(ViewGroup parent, int viewType) {
        // The first parent is kept and cast to RecyclerView, so the adapter must be attached to a
        // RecyclerView.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }
        View item = LayoutInflater.from(context).inflate(LayoutResources.qitem_effect, parent, false);
        return new EffectViewHolder(item);
    }

    public void bindEffectViewHolder(EffectViewHolder holder, final int position) {
        Effect effect = getEffect(position);
        Meteor.with(context).load(effect.iconRes, holder.thumbnail);
        holder.title.setText(effect.name);
        // Each bind creates a new touch listener, replacing the one left over from the holder's
        // previous effect.
        holder.thumbnail.setOnTouchListener(new EffectTouchListener(this, effect));
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public void setListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // The listener must be set before any what == 1 message arrives; the cast assumes
            // msg.obj holds an Effect.
            listener.onEffectSelected((Effect) msg.obj);
        }
        // Returning true marks every message as handled, including ones with other what values.
        return true;
    }
}
