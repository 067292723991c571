/*
 * Forwards composition events to VideoRotateActivity. Progress updates the dialog, completion
 * opens the editor on the activity's outputFile, cancellation deletes that file, and failure goes
 * through onComposeError.
 */
package com.xh.library.tx.transform.rotate;

import com.xh.library.tx.router.ProcessCallback;

class RotateComposeCallback implements ProcessCallback {

    final VideoRotateActivity activity;

    RotateComposeCallback(VideoRotateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        activity.progressDialog.setProgress(progress);
    }

    @Override
    public void onCanceled() {
        activity.clearCache();
    }

    @Override
    public void onCompleted() {
        activity.openEditor(activity.outputFile.getAbsolutePath());
    }

    @Override
    public void onFailed() {
        activity.onComposeError();
    }

}
