/*
 * Turns each Mp4Composer callback into a message for the activity's mainHandler, using the what
 * codes listed below; onFailed does not pass the exception on.
 */
package com.xh.library.tx.router;

import com.daasuu.mp4compose.composer.Mp4Composer;

/**
 * 转码进度，转到主线程：1 进度，2 取消，3 完成，4 失败
 */
class ComposeProgressListener implements Mp4Composer.Listener {
    final MediaProcessActivity activity;

    ComposeProgressListener(MediaProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(double progress) {
        // Scales the progress fraction to a percent in arg1, truncating: 0.456 becomes 45.
        activity.mainHandler.obtainMessage(1, (int) (progress * 100), 0).sendToTarget();
    }

    @Override
    public void onCompleted() {
        activity.mainHandler.sendEmptyMessage(3);
    }

    @Override
    public void onCanceled() {
        activity.mainHandler.sendEmptyMessage(2);
    }

    @Override
    public void onFailed(Exception exception) {
        activity.mainHandler.sendEmptyMessage(4);
    }
}
