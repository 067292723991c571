/*
 * Drag-only touch callback for the image grid. Each move step moves the item in the adapter, and
 * when the drag ends the new order is reported to the dialog at most once. dragFrom keeps the
 * first source position of a gesture and dragTo the latest target. A drag that ends where it
 * started therefore produces no report. Lifting an item triggers a short vibration.
 */
package com.xh.library.tx.album.dialog;

import android.app.Service;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

class ItemMoveCallback extends ItemTouchHelper.Callback {

    final ImageSelectDialog dialog;
    /**
     * -1 means no drag is in progress; clearView resets both fields at the end of each gesture.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    ItemMoveCallback(ImageSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Only the first step of a gesture sets the origin. For example, moving 2 to 3 and then 3
        // to 4 leaves dragFrom at 2 and dragTo at 4.
        if (dragFrom == -1) {
            dragFrom = fromPosition;
        }
        dragTo = toPosition;
        dialog.adapter.moveItem(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move was applied.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allows dragging in all four directions to fit a grid; the swipe flags are zero, so
        // swiping never starts.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Gives a 70 ms buzz when an item is lifted, and is skipped if no vibrator service is
            // returned.
            Vibrator vibrator = (Vibrator) dialog.getActivity().getSystemService(Service.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(70L);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag from 2 to 3 and back to 2 ends with dragFrom equal to dragTo, so no change is
        // reported.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            dialog.onItemsChanged(dialog.adapter.getItems());
        }
        dragTo = dragFrom = -1;
    }
}
