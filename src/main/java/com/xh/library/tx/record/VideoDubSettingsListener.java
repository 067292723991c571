/*
 * Applies frame settings to the dub activity: the switch sets dubMode and shows or hides
 * recordView, while size and rate changes update layout state and, in dub mode, restart the
 * preview around a relayout.
 */
package com.xh.library.tx.record;

import android.view.View;

import com.xh.library.tx.record.dialog.FrameSettingListener;

class VideoDubSettingsListener implements FrameSettingListener {

	final VideoDubActivity activity;

	VideoDubSettingsListener(VideoDubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		activity.dubMode = enabled;
		activity.recordView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onSizeChanged(int index) {
		activity.notifyProgress(index);
		// 重新生成缓存文件
		if (activity.ratioFile != null) {
			activity.ratioFile.delete();
			activity.ratioFile = null;
		}
		// 切换
		if (activity.dubMode) {
			activity.stopPreview();
			activity.layoutPreviews();
			activity.startPreview(activity.recordView);
		}
	}

	@Override
	public void onRateChanged(int rateValue) {
		activity.layoutConfig.offsetY = rateValue;
		if (activity.dubMode) {
			activity.stopPreview();
			activity.layoutPreviews();
			activity.startPreview(activity.recordView);
		}
	}
	
}
