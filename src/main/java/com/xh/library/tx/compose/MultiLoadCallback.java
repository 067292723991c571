/*
 * Receives LocalVideoLoadTask results for ComposeActivity. onLoadStart shows loadingDialog.
 * onLoaded closes the dialog, drops the task reference, replaces the clip list, refreshes the
 * fragment and buttons, then checks the total length.
 */
package com.xh.library.tx.compose;

import com.xh.library.layout.StringResourceIds;
import com.xh.library.tx.compose.task.LoadCallback;
import com.xh.library.tx.compose.clip.VideoItem;

import java.util.List;

class MultiLoadCallback implements LoadCallback {

    final ComposeActivity activity;

    MultiLoadCallback(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
        activity.loadingDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onLoaded(List<VideoItem> items) {
        activity.loadingDialog.dismissAllowingStateLoss();
        activity.loadTask = null;
        activity.videos.clear();
        activity.videos.addAll(items);
        activity.currentFragment.setClips(activity.videos);

        activity.updateButtons(activity.videos.size());

        long duration = 0;
        for (VideoItem item : activity.videos) {
            duration += item.info.duration;
        }

        // All clip durations are summed first, and a total above 30000 shows a tip; for example,
        // three clips of 12000 give 36000.
        if (duration > 30 * 1000) {
            activity.showMessage(activity.getString(StringResourceIds.tx_video_tip));
        }
    }
}
