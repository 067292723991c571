/*
 * Pauses recording through notifyCancel when audio focus is lost for good or for a short time;
 * ducking losses and focus gains are ignored.
 */
package com.xh.library.tx.record;

import android.media.AudioManager;

class XRecordAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final XRecordActivity activity;

	XRecordAudioFocusListener(XRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			activity.notifyCancel();
		}
	}

}
