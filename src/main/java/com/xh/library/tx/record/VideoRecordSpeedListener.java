/*
 * Passes the index chosen in the speed dialog straight to VideoRecordActivity.applySpeed, with no
 * range check here.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.record.dialog.SpeedSettingListener;

class VideoRecordSpeedListener implements SpeedSettingListener {

	final VideoRecordActivity activity;

	VideoRecordSpeedListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSpeedChanged(int index) {
		activity.applySpeed(index);
	}

}
