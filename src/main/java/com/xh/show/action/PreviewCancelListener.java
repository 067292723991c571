/*
 * Cancelling the preview dialog cancels the activity's recorder; a null recorder is skipped, so
 * cancelling before one exists does nothing.
 */
package com.xh.show.action;

import android.content.DialogInterface;

class PreviewCancelListener implements DialogInterface.OnCancelListener {

    final PreviewActivity activity;

    PreviewCancelListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.recorder != null) {
            activity.recorder.cancel();
        }
    }
}
