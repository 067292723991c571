/*
 * Handles the update dialog's buttons. The left choice does nothing; the right choice shows the
 * progress dialog and downloads the given update with the activity's download listener.
 */
package com.xh.show.setting;

import com.xh.show.base.update.UpdateInfo;
import com.xh.widget.dialog.CustomDialog;

class UpdateSelectListener implements CustomDialog.OnSelectedListener {
    final SettingActivity activity;
    final UpdateInfo info;

    UpdateSelectListener(SettingActivity activity, UpdateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onSelectLeft() {

    }

    @Override
    public void onSelectRight() {
        activity.progressDialog.show(activity.getFragmentManager());
        // updateManager is set here, because this dialog only appears after a check made through
        // it.
        activity.updateManager.startDownload(info, activity.downloadCallback);
    }
}
