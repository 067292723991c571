/*
 * Applies music dialog choices to XRecordActivity. A progress change replays music from that start
 * time, onPlay clears the track and its times, and onPause opens the music picker again.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.record.dialog.MusicSettingListener;

class XRecordMusicListener implements MusicSettingListener {

	final XRecordActivity activity;

	XRecordMusicListener(XRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(int progress) {
		activity.bgmStartTime = progress;
		// bgmDuration is passed unchanged, so only the start time moves.
		activity.recorder.playBGMFromTime(activity.bgmStartTime, activity.bgmDuration);
	}

	@Override
	public void onPlay() {
		activity.bgmFile = null;
		activity.bgmStartTime = 0;
		activity.bgmDuration = 0;
		// After this reset bgmFile is null, so showMusicDialog opens the picker instead of the
		// settings dialog.
		activity.recorder.setBGM(null);
	}

	@Override
	public void onPause() {
		activity.openMusicPicker();
	}

}
