/*
 * Applies music dialog choices to VideoRecordActivity. A progress change replays background music
 * from that start time, onPlay clears the chosen track and both times, and onPause calls
 * chooseBackgroundMusic.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.record.dialog.MusicSettingListener;

class VideoRecordMusicListener implements MusicSettingListener {

	final VideoRecordActivity activity;

	VideoRecordMusicListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(int progress) {
		activity.bgmStart = progress;
		// bgmDuration is passed unchanged, so only the start time moves.
		activity.recorder.playBGMFromTime(activity.bgmStart, activity.bgmDuration);
	}

	@Override
	public void onPlay() {
		// File, start and duration are all reset, and setBGM(null) is sent to the recorder.
		activity.bgmFile = null;
		activity.bgmStart = 0;
		activity.bgmDuration = 0;
		activity.recorder.setBGM(null);
	}

	@Override
	public void onPause() {
		activity.chooseBackgroundMusic();
	}

}
