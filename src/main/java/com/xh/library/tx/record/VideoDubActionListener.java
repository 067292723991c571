/*
 * Re-lays out the previews when the watched view changes size; in dub mode the preview is stopped
 * first and restarted on recordView afterwards.
 */
package com.xh.library.tx.record;

import android.view.View;

import com.xh.library.tx.record.view.SizeChangedListener;

class VideoDubActionListener implements SizeChangedListener {

	final VideoDubActivity activity;

	VideoDubActionListener(VideoDubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(View view, int width, int height) {
		// Size changes before sourceInfo is set are ignored.
		if (activity.sourceInfo == null) {
			return;
		}
		// 停止预览
		if (activity.dubMode) {
			activity.stopPreview();
		}
		// 获取焦点
		activity.layoutPreviews();
		// 开始预览
		if (activity.dubMode) {
			activity.startPreview(activity.recordView);
		}
	}
	
}
