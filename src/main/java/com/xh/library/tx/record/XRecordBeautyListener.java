/*
 * Adapts the three dub settings callbacks to beauty controls on XRecordActivity: pitch sets
 * beautyLevel, speed sets ruddyLevel and volume sets whitenLevel.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.record.dialog.DubSettingListener;

class XRecordBeautyListener implements DubSettingListener {

	final XRecordActivity activity;

	XRecordBeautyListener(XRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPitchChanged(int progress) {
		activity.beautyParams.beautyLevel = progress;
		// Each callback re-sends style and all three levels, because setBeautyDepth takes them
		// together.
		activity.recorder.setBeautyDepth(activity.beautyParams.style, activity.beautyParams.beautyLevel, activity.beautyParams.whitenLevel, activity.beautyParams.ruddyLevel);
	}

	@Override
	public void onSpeedChanged(int progress) {
		activity.beautyParams.ruddyLevel = progress;
		activity.recorder.setBeautyDepth(activity.beautyParams.style, activity.beautyParams.beautyLevel, activity.beautyParams.whitenLevel, activity.beautyParams.ruddyLevel);
	}

	@Override
	public void onVolumeChanged(int progress) {
		activity.beautyParams.whitenLevel = progress;
		activity.recorder.setBeautyDepth(activity.beautyParams.style, activity.beautyParams.beautyLevel, activity.beautyParams.whitenLevel, activity.beautyParams.ruddyLevel);
	}

}
