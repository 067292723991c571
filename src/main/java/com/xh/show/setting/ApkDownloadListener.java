/*
 * Finishes an update download for the settings screen by dismissing the shared progress dialog,
 * then either installing the downloaded package or showing an error toast.
 */
package com.xh.show.setting;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;
import com.xh.show.base.update.DownloadListener;
import com.xh.show.base.update.UpdateInfo;
import com.xh.show.file.FileUtil;

import java.io.File;

class ApkDownloadListener implements DownloadListener {
    final SettingActivity activity;

    ApkDownloadListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadFinished(UpdateInfo info, File apk) {
        activity.progressDialog.dismiss();
        // A null file and a path that does not exist are both reported as a failed download.
        if (apk == null || !apk.exists()) {
            ToastUtils.show(activity.getBaseContext(), R.string.app_error_download_update);
        } else {
            //install apk
            FileUtil.installApk(activity.getBaseContext(), apk);
        }
    }
}
