/*
 * Installs the APK from a finished update download using the activity's base context. The
 * download-start event is ignored.
 */
package com.xh.show.base;

import com.xh.show.base.update.DownloadListener;
import com.xh.show.base.update.UpdateInfo;
import com.xh.show.file.FileUtil;

import java.io.File;

class InstallListener implements DownloadListener {

	final MainActivity activity;

	InstallListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart() {
	}

	@Override
	public void onDownloadFinished(UpdateInfo updateInfo, File file) {
		// A null or missing file skips installation without any notice.
		if (file != null && file.exists()) {
			FileUtil.installApk(activity.getBaseContext(), file);
		}
	}
}
