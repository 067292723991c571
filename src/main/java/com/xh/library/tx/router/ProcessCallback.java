package com.xh.library.tx.router;

/**
 * 视频处理回调：onStart 清理（已取消），onFinish 成功，onCancel 失败
 */
public interface ProcessCallback {
    void onProgress(int progress);

    void onStart();

    void onFinish();

    void onCancel();
}
