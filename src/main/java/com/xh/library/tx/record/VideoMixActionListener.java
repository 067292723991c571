/*
 * Re-lays out the mix activity's previews whenever the watched view changes size, stopping the
 * preview before and restarting it on recordView after; nothing happens while joinConfig is null.
 */
package com.xh.library.tx.record;

import android.view.View;

import com.xh.library.tx.record.view.SizeChangedListener;

class VideoMixActionListener implements SizeChangedListener {

	final VideoMixRecordActivity activity;

	VideoMixActionListener(VideoMixRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(View view, int width, int height) {
		if (activity.joinConfig == null) {
			return;
		}
		// 停止预览
		activity.stopPreview();
		// 获取焦点
		activity.layoutPreviews();
		// 开始预览
		activity.startPreview(activity.recordView);
	}

}
