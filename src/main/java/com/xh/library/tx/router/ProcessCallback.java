/*
 * Callbacks for a video processing job: progress, cancellation, completion and failure.
 */
package com.xh.library.tx.router;

/**
 * 视频处理回调：onCanceled 清理（已取消），onCompleted 成功，onFailed 失败
 */
public interface ProcessCallback {
    void onProgress(int progress);

    void onCanceled();

    void onCompleted();

    void onFailed();
}
