/*
 * Drag-only touch callback for the FrontBackFragment preview list, allowing horizontal moves with
 * no swipe. Each hop is applied to the preview adapter immediately. When the drag ends, the
 * fragment is told the final position and the new clip order. The start and end positions span all
 * onMove calls of one drag and are reset in clearView.
 */
package com.xh.library.tx.compose.fragment;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

class FrontBackTouchCallback extends ItemTouchHelper.Callback {

    final FrontBackFragment fragment;

    /**
     * Position where the current drag began; NO_POSITION means no move has happened yet in this
     * drag.
     */
    private int startPosition = RecyclerView.NO_POSITION;

    private int endPosition = RecyclerView.NO_POSITION;

    FrontBackTouchCallback(FrontBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Only the first onMove of a drag sets the start, so dragging item 0 over 1 and then 2
        // gives start 0 and end 2.
        if (startPosition == RecyclerView.NO_POSITION) {
            startPosition = from;
        }
        endPosition = to;
        fragment.previewAdapter.moveItem(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Gives a short vibration when a drag begins; a missing vibrator service is skipped.
            Vibrator vibrator = (Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(70);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Nothing is published when the item ends where it began, e.g. dragged from 1 to 2 and
        // back to 1.
        if (startPosition != RecyclerView.NO_POSITION && endPosition != RecyclerView.NO_POSITION && startPosition != endPosition) {
            fragment.selectPage(endPosition);
            fragment.publishClips((List) fragment.previewAdapter.getItems());
        }
        startPosition = endPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

}
