/*
 * Handles cancelling the scale progress dialog. It releases the composer, deletes any output file
 * and resumes preview playback, in that order.
 */
package com.xh.library.tx.transform.scale;

import android.content.DialogInterface;

class ScaleCancelListener implements DialogInterface.OnCancelListener {

    final VideoScaleActivity activity;

    ScaleCancelListener(VideoScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.releaseComposer();
        activity.clearCache();
        activity.resumeVideo();
    }
}
