/*
 * Receives progress and outcome events from a processing job whose output is the activity's
 * resizedFile. It updates the progress dialog, discards that file on cancel or failure, and calls
 * mixVideos on completion.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.router.ProcessCallback;

/// 视频处理回调
class MixRecordCallback implements ProcessCallback {
    final VideoMixRecordActivity activity;

    MixRecordCallback(VideoMixRecordActivity activity){
        this.activity = activity;
    }

    /// 更新进度条
    @Override
    public void onProgress(int progress) {
        activity.progressDialog.setProgress(progress);
    }

    @Override
    public void onCanceled() {
        // Cancel only cleans up; unlike failure, it shows no error.
        activity.resizedFile.delete();
        activity.resizedFile = null;
    }

    @Override
    public void onCompleted() {
        activity.mixVideos();
    }

    @Override
    public void onFailed() {
        activity. resizedFile.delete();
        activity.resizedFile = null;
        activity.showError(null);
    }

}
