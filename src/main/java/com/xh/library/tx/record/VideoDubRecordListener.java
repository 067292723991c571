/*
 * Follows the dub activity's ratio-adjustment job: progress goes to the activity's dialog, success
 * starts mixing, and cancel or failure discard the cached ratioFile.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.router.ProcessCallback;

class VideoDubRecordListener implements ProcessCallback {

	final VideoDubActivity activity;

	VideoDubRecordListener(VideoDubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCanceled() {
		// 清除已缓存的比例调整文件
		activity.ratioFile.delete();
		// Nulled so later checks of ratioFile see no cached file.
		activity.ratioFile = null;
	}

	@Override
	public void onProgress(int progress) {
		// 比例调整进度
		activity.progressDialog.setProgress(progress);
	}

	@Override
	public void onCompleted() {
		// 开始合成
		activity.mixVideos();
	}

	@Override
	public void onFailed() {
		// 清除已缓存的比例调整文件
		activity.ratioFile.delete();
		activity.ratioFile = null;
		// 取消比例调整进度
		activity.cancelGenerate(null);
	}

}
