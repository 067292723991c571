/*
 * Passes each update-check result to the activity's showUpdateDialog. The check-start event does
 * nothing.
 */
package com.xh.show.base;

import com.xh.show.base.update.UpdateCheckCallback;
import com.xh.show.base.update.UpdateInfo;

class UpdateCallback implements UpdateCheckCallback {

	final MainActivity activity;

	UpdateCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckStart() {
	}

	@Override
	public void onCheckResult(UpdateInfo info) {
		activity.showUpdateDialog(info);
	}
}
