/*
 * Cancels whichever clip-loading tasks are still referenced when loadingDialog is cancelled.
 * cancel(false) lets a running background probe finish but keeps its result from reaching the
 * callbacks.
 */
package com.xh.library.tx.compose;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {
    final ComposeActivity activity;

    LoadCancelListener(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.singleLoadTask != null) {
            activity.singleLoadTask.cancel(false);
        }

        if (activity.loadTask != null) {
            activity.loadTask.cancel(false);
        }
    }
}
