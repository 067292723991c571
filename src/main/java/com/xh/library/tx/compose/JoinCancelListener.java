/*
 * Stops composition when composeDialog is cancelled: it cancels the editer and joiner only if
 * ComposeActivity has already created them, then tells the current fragment to release.
 */
package com.xh.library.tx.compose;

import android.content.DialogInterface;

class JoinCancelListener implements DialogInterface.OnCancelListener {
    final ComposeActivity activity;

    JoinCancelListener(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.editer != null) {
            activity.editer.cancel();
        }

        if (activity.joiner != null) {
            activity.joiner.cancel();
        }

        activity.currentFragment.release();
    }
}
