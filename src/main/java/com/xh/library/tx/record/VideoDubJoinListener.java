/*
 * Tracks a join run for VideoDubActivity: progress goes to the dialog, and on success the joined
 * mixFile is routed to "Video" with action "Edit". On failure generation is cancelled and the code
 * and description are logged.
 */
package com.xh.library.tx.record;

import android.os.Bundle;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.util.Logger;

class VideoDubJoinListener implements TXVideoJoiner.TXVideoJoinerListener {

	final VideoDubActivity activity;

	VideoDubJoinListener(VideoDubActivity activity) {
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
			// mixFile must be set before the join completes, since its path is read here.
			bundle.putString("Video_Path", activity.mixFile.getAbsolutePath());
			activity.getRouter().routeTo(activity.getBaseContext(), "Video", bundle);
			Logger.info("VideoMixRecordActivity", "[Join Video] " + activity.mixFile.getAbsolutePath());
		} else {
			// No message text is passed on failure; the return code and description only reach the
			// log.
			activity.cancelGenerate(null);
			Logger.error("VideoMixRecordActivity", "[Join Error: " + result.retCode + "] " + result.descMsg);
		}
	}

}
