/*
 * Handles cancelling the rotate progress dialog. It releases the composer, deletes any partial
 * output file and resumes preview playback, in that order.
 */
package com.xh.library.tx.transform.rotate;

import android.content.DialogInterface;

class RotateCancelListener implements DialogInterface.OnCancelListener {

    final VideoRotateActivity activity;

    RotateCancelListener(VideoRotateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.releaseComposer();
        activity.clearCache();
        activity.resumeVideo();
    }
}
