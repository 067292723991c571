/*
 * Receives the update-check result for the settings screen, closes the progress dialog and passes
 * the result, which may be null, to showUpdateDialog.
 */
package com.xh.show.setting;

import com.xh.show.base.update.UpdateCheckCallback;
import com.xh.show.base.update.UpdateInfo;

class UpdateCheckListener implements UpdateCheckCallback {
    final SettingActivity activity;

    UpdateCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckStart() {

    }

    @Override
    public void onCheckResult(UpdateInfo update) {
        activity.progressDialog.dismiss();
        activity.showUpdateDialog(update);
    }
}
