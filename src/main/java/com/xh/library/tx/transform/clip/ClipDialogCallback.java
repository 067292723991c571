/*
 * Connects the time-clip dialog to the activity. Thumbnail show, hide and update calls drive the
 * activity's preview image. Range changes rebuild the activity's clip list and its playable
 * segments. After a change or a cancel, the activity's range progress and play queue are refreshed
 * and the thumbnail container is hidden.
 */
package com.xh.library.tx.transform.clip;

import android.view.View;

import com.xh.library.tx.transform.clip.dialog.TimeClipCallback;
import com.xh.library.tx.transform.model.TimeRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ClipDialogCallback implements TimeClipCallback {
    final VideoTransformActivity activity;

    ClipDialogCallback(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showThumbnail() {
        activity.thumbnailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideThumbnail() {
        activity.thumbnailView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateThumbnail(long time) {
        // The time from the dialog is turned into a frame by the activity, and that frame is shown
        // in the preview image.
        activity.thumbnailView.setImageBitmap(activity.thumbnailAt(time));
    }

    @Override
    public void onClipCancelled() {
        activity.refreshRangeProgress();
        activity.fillPlayQueue();
        activity.thumbnailContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRangesChanged(List<TimeRange> ranges, boolean keepRange) {
        activity.clipList.clear();
        activity.segments.clear();

        // With no ranges the whole video, from 0 to duration, is played, and the mode falls back
        // to keep.
        if (ranges.isEmpty()) {
            activity.keepRange = true;
            activity.segments.add(new TimeRange(0, activity.videoInfo.duration));
        } else {
            activity.keepRange = keepRange;

            activity.clipList.addAll(ranges);
            activity.segments.addAll(ranges);
            // Only segments is sorted by start, so the gap walk below moves forward through the
            // timeline; clipList keeps the dialog's order.
            Collections.sort(activity.segments, new TimeRangeComparator(this));
            if (!activity.keepRange) {
                // Drop mode: keep only the gaps between the selected ranges
                long start = 0;
                List<TimeRange> dropRanges = new ArrayList<>();

                for (TimeRange range : activity.segments) {
                    TimeRange keepRange2 = new TimeRange(start, range.start);
                    // Gaps shorter than 300 are skipped. For ranges 1000–2000 and 2200–3000, the
                    // gap 0–1000 is kept and the gap 2000–2200 is left out.
                    if (keepRange2.start + 300L <= keepRange2.end) {
                        dropRanges.add(keepRange2);
                    }
                    start = range.end;
                }

                // The tail, from the last range's end to the video's end, is checked against the
                // same 300 minimum.
                TimeRange keepRange2 = new TimeRange(start, activity.videoInfo.duration);
                if (keepRange2.start + 300L <= keepRange2.end) {
                    dropRanges.add(keepRange2);
                }
                activity.segments.clear();
                activity.segments.addAll(dropRanges);

                // If every gap was too short, nothing would be left to play, so the whole video is
                // restored in keep mode.
                if (activity.segments.isEmpty()) {
                    activity.keepRange = true;
                    activity.clipList.clear();
                    activity.segments.add(new TimeRange(0, activity.videoInfo.duration));
                }
            }
        }

        activity.refreshRangeProgress();
        activity.fillPlayQueue();
        activity.thumbnailContainer.setVisibility(View.INVISIBLE);
    }
}
