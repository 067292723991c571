/*
 * Passes every message to the activity's onWorkerMessage and returns true, so the Handler's own
 * handleMessage never runs.
 */
package com.xh.library.tx.router;

import android.os.Handler;
import android.os.Message;

/**
 * 工作线程消息
 */
class ProcessResultHandler implements Handler.Callback {
    final MediaProcessActivity activity;

    ProcessResultHandler(MediaProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.onWorkerMessage(msg);
        return true;
    }
}
