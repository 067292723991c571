/*
 * When the upload progress dialog is cancelled, stops the activity's current upload. The null
 * check covers a cancel before any upload was started.
 */
package com.xh.library.tx.release;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final ReleaseActivity activity;

    CancelListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.uploader != null) activity.uploader.cancel();
    }
}
