/*
 * Relays progress and the result of a video generate run back to VideoDubActivity. On success it
 * moves on to the aspect transform or to mixing; on failure it drops the output file and calls
 * cancelGenerate with a message picked by return code.
 */
package com.xh.library.tx.record;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.xh.library.layout.R;

class VideoDubGenerateListener implements TXVideoEditer.TXVideoGenerateListener {

	final VideoDubActivity activity;

	VideoDubGenerateListener(VideoDubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGenerateProgress(float progress) {
		// Scales the 0–1 float to a 0–100 dialog value, truncating, so 0.375 becomes 37.
		activity.progressDialog.setProgress((int) (100 * progress));
	}

	@Override
	public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
		if (result.retCode == 0) {
			// mixVideos runs here only when transformRecordAspect returns false; otherwise this
			// callback starts nothing further.
			boolean aspectChanged = activity.transformRecordAspect();
			if (!aspectChanged) {
				activity.mixVideos();
			}
		} else {
			// The failed output file is deleted and its reference cleared before the error is
			// reported.
			activity.dubFile.delete();
			activity.dubFile = null;
			// Code -5 picks the tx_error_lvf message; every other non-zero code shares the generic
			// compose error.
			if (result.retCode == -5) {
				activity.cancelGenerate(activity.getString(R.string.tx_error_lvf));
			} else {
				activity.cancelGenerate(activity.getString(R.string.qn_error_compose));
			}
		}
	}
	
}
