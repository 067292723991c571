/*
 * Connects a time-range editor's callbacks to the activity's repeat-play state. Pressing a range
 * handle shows the thumbnail preview and releasing it hides it. Dragging writes the new bounds
 * into pendingRepeat. Confirm promotes pendingRepeat to repeat and cancel drops it; both then
 * re-apply repeat play, restart playback at the clamped repeat start and hide the thumbnail strip.
 */
package com.xh.library.tx.edit;

import android.view.View;

import com.xh.library.tx.edit.time.TimeEditCallback;

class RangeSelectionAdapter implements TimeEditCallback {

    final VideoEditActivity activity;

    RangeSelectionAdapter(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangePressed() {
        activity.thumbnailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRangeReleased() {
        activity.thumbnailView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCancel() {
        // Dropping the pending range leaves the committed repeat unchanged, so playback restarts
        // from that range's start.
        activity.timeEditState.pendingRepeat = null;
        activity.applyRepeatPlay();
        activity.scheduleStart(activity.clampTime(activity.timeEditState.repeat.startTime));
        activity.thumbnailContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfirm() {
        activity.timeEditState.repeat = activity.timeEditState.pendingRepeat;
        activity.timeEditState.pendingRepeat = null;
        activity.applyRepeatPlay();
        activity.scheduleStart(activity.clampTime(activity.timeEditState.repeat.startTime));
        activity.thumbnailContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTimeRangeChanged(long start, long end) {
        // preview the frame at whichever edge was moved
        if (activity.timeEditState.pendingRepeat.startTime != start) {
            activity.thumbnailView.setImageBitmap(activity.getThumbnailAt(start));
        } else {
            if (activity.timeEditState.pendingRepeat.endTime != end) {
                activity.thumbnailView.setImageBitmap(activity.getThumbnailAt(end));
            }
        }
        // The new bounds are stored only after the comparison, so the next call compares against
        // these values.
        activity.timeEditState.pendingRepeat.startTime = start;
        activity.timeEditState.pendingRepeat.endTime = end;
    }
}
