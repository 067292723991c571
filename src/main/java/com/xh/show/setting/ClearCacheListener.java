/*
 * Runs when the cache-clearing task completes: it closes the settings screen's progress dialog and
 * shows a success toast.
 */
package com.xh.show.setting;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;
import com.xh.show.setting.task.ClearCallback;

class ClearCacheListener implements ClearCallback {
    final SettingActivity activity;

    ClearCacheListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCleared() {
        activity.progressDialog.dismiss();
        ToastUtils.show(activity.getBaseContext(), R.string.setting_clear_cache_success);
    }
}
