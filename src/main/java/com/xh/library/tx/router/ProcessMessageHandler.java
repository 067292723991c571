/*
 * Passes every message to the activity's dispatchMessage and returns true, so the Handler's own
 * handleMessage never runs.
 */
package com.xh.library.tx.router;

import android.os.Handler;
import android.os.Message;

/**
 * 主线程消息
 */
class ProcessMessageHandler implements Handler.Callback {
    final MediaProcessActivity activity;

    ProcessMessageHandler(MediaProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.dispatchMessage(msg);
        return true;
    }
}
