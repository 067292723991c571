/*
 * Forwards the color-filter step's callbacks to VideoInsideActivity. Progress updates the
 * activity's dialog. Cancel or failure deletes processedFile, and failure also shows the compose
 * error. Completion runs finishProcessing with the size given at construction.
 */
package com.xh.library.tx.transform.inside;

import android.util.Size;

import com.xh.library.tx.router.ProcessCallback;

class BackgroundProcessListener implements ProcessCallback {

    final VideoInsideActivity activity;
    final Size size;

    BackgroundProcessListener(VideoInsideActivity activity, Size size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void onProgress(int progress) {
        activity.progressDialog.setProgress(progress);
    }

    @Override
    public void onCanceled() {
        activity.processedFile.delete();
    }

    @Override
    public void onCompleted() {
        activity.finishProcessing(size);
    }

    @Override
    public void onFailed() {
        activity.processedFile.delete();
        activity.showComposeError();
    }

}
