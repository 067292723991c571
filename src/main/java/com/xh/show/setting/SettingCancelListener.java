/*
 * When the shared progress dialog is cancelled, detaches the activity's download listener from the
 * update connection. Nothing happens if that connection was never created.
 */
package com.xh.show.setting;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
    final SettingActivity activity;

    SettingCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (activity.updateManager != null) {
            activity.updateManager.removeDownloadListener(activity.downloadCallback);
        }
    }
}
