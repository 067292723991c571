/*
 * Implements all three seek bar callbacks with empty bodies, so moving the bar changes nothing in
 * the activity.
 */
package com.xh.library.tx.record;

import android.widget.SeekBar;

class VideoRecordSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VideoRecordActivity activity;

	VideoRecordSeekBarListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
