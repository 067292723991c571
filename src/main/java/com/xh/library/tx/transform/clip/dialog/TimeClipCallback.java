/*
 * Callback from the time-clip dialog: it shows, updates and hides the thumbnail, and it delivers
 * the final ranges with a keep flag or a cancel.
 */
package com.xh.library.tx.transform.clip.dialog;

import com.xh.library.tx.transform.model.TimeRange;

import java.util.List;

public interface TimeClipCallback {

    void showThumbnail();

    void updateThumbnail(long time);

    void onRangesChanged(List<TimeRange> ranges, boolean keepRange);

    void hideThumbnail();

    void onClipCancelled();
}
