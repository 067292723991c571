/*
 * Runs when the progress dialog is cancelled: stops the editor and any joiner job, deletes all
 * cached intermediate files and restarts the looping preview of the chosen segments.
 */
package com.xh.library.tx.transform.clip;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final VideoTransformActivity activity;

    CancelListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.videoEditer.cancel();
        if (activity.videoJoiner != null) {
            activity.videoJoiner.cancel();
        }
        activity.clearCache();
        activity.fillPlayQueue();
    }
}
