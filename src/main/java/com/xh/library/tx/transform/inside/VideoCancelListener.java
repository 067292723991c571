/*
 * Cancelling the progress dialog undoes in-flight work on the owning activity: it stops composing,
 * joining and generating, deletes the layout and processed files, then resumes playback.
 */
package com.xh.library.tx.transform.inside;

import android.content.DialogInterface;

class VideoCancelListener implements DialogInterface.OnCancelListener {

    final VideoInsideActivity activity;

    VideoCancelListener(VideoInsideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.releaseComposer();
        activity.cancelJoin();
        activity.cancelGenerate();
        activity.deleteLayoutFile();
        activity.deleteProcessedFiles();
        activity.resumePlayback();
    }
}
