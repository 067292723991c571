/*
 * Receives progress and outcome events from a processing job whose output is the activity's
 * scaledFile, and drives the progress dialog, cleanup or the mixing step.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.router.ProcessCallback;

/// 视频处理回调
class MixDubCallback implements ProcessCallback {
    final VideoMixRecordActivity activity;

    MixDubCallback(VideoMixRecordActivity activity){
        this.activity = activity;
    }

    /// 更新进度条
    @Override
    public void onProgress(int progress) {
        activity.progressDialog.setProgress(progress);
    }

    @Override
    public void onCanceled() {
        // Removes the partial output from disk and clears the field, so later steps see no scaled
        // file.
        activity.scaledFile.delete();
        activity.scaledFile = null;
    }

    @Override
    public void onCompleted() {
        activity.mixVideos();
    }

    @Override
    public void onFailed() {
        activity.scaledFile.delete();
        activity.scaledFile = null;
        activity.showError(null);
    }

}
