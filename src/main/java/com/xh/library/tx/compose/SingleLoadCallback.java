/*
 * Receives the SingleVideoLoadTask result for the clip named in the starting intent.
 */
package com.xh.library.tx.compose;

import com.xh.library.tx.compose.task.SingleVideoCallback;
import com.xh.library.tx.compose.clip.VideoItem;

class SingleLoadCallback implements SingleVideoCallback {

    final ComposeActivity activity;

    SingleLoadCallback(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
        activity.loadingDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onItemLoaded(VideoItem item) {
        activity.loadingDialog.dismissAllowingStateLoss();
        activity.singleLoadTask = null;

        // A null item means the file could not be probed, so only the dialog closes. Otherwise the
        // clip is appended to the existing list.
        if (item != null) {
            activity.videos.add(item);
            activity.currentFragment.setClips(activity.videos);
        }
    }
}
