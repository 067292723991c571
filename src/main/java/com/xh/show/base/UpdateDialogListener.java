/*
 * Handles the update dialog's buttons. Left does nothing; right shows the app_update_background
 * toast and starts downloading the stored UpdateInfo, reporting progress to the activity's
 * updateListener.
 */
package com.xh.show.base;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;
import com.xh.show.base.update.UpdateInfo;
import com.xh.widget.dialog.CustomDialog;

class UpdateDialogListener implements CustomDialog.OnSelectedListener {

	final MainActivity activity;
	final UpdateInfo updateInfo;

	UpdateDialogListener(MainActivity activity, UpdateInfo updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onSelectLeft() {
	}

	@Override
	public void onSelectRight() {
		ToastUtils.show(activity.getBaseContext(), R.string.app_update_background);
		activity.updateChecker.startDownload(updateInfo, activity.updateListener);
	}
}
