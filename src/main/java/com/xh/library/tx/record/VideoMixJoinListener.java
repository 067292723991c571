/*
 * Tracks a join run for VideoMixRecordActivity. Progress is shown in the dialog; on success the
 * editer is released and mixedFile is routed to "Video" with action "Edit". On failure showError
 * is called and the code and description are logged.
 */
package com.xh.library.tx.record;

import android.os.Bundle;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.util.Logger;

class VideoMixJoinListener implements TXVideoJoiner.TXVideoJoinerListener {

	final VideoMixRecordActivity activity;

	VideoMixJoinListener(VideoMixRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onJoinProgress(float progress) {
		activity.progressDialog.setProgress((int) (100 * progress));
	}

	@Override
	public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
		if (result.retCode == 0) {
			// dismissAllowingStateLoss lets the dialog close even if this callback arrives after
			// the activity has saved its state.
			activity.progressDialog.dismissAllowingStateLoss();
			activity.releaseEditer(); // 释放系统资源
			Bundle bundle = new Bundle();
			bundle.putString("action", "Edit");
			// mixedFile must be set before the join completes, since its path is read here.
			bundle.putString("Video_Path", activity.mixedFile.getAbsolutePath());
			activity.getRouter().routeTo(activity.getBaseContext(), "Video", bundle);
			Logger.info("VideoMixRecordActivity", "[Join Video] " + activity.mixedFile.getAbsolutePath());
		} else {
			// No message text is passed; the return code and description only reach the log.
			activity.showError(null);
			Logger.error("VideoMixRecordActivity", "[Join Error: " + result.retCode + "] " + result.descMsg);
		}
	}

}
