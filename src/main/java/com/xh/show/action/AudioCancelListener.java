/*
 * Cancel handler for a dialog owned by AudioActivity; cancelling it stops the activity's
 * downloader.
 */
package com.xh.show.action;

import android.content.DialogInterface;

class AudioCancelListener implements DialogInterface.OnCancelListener {

    final AudioActivity activity;

    AudioCancelListener(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Skipped when the activity holds no downloader, so cancelling never dereferences null.
        if (activity.downloader != null) {
            activity.downloader.cancel();
        }
    }
}
