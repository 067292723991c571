/*
 * Applies voice dialog changes to the recorder and stores them in voiceParams, so showVoiceDialog
 * reopens with the same values. Volume drives mic volume, micVolume carries the reverb value and
 * musicVolume the voice changer type.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.record.dialog.VoiceSettingListener;

class XRecordVoiceListener implements VoiceSettingListener {

	final XRecordActivity activity;

	XRecordVoiceListener(XRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVolumeChanged(int progress) {
		activity.voiceParams.volume = progress;
		// Mic volume is passed as a fraction, so 50 becomes 0.5.
		activity.recorder.setMicVolume(activity.voiceParams.volume / 100f);
	}

	@Override
	public void onReverbChanged(int progress) {
		activity.voiceParams.micVolume = progress;
		// The stored micVolume value is sent as the reverb setting.
		activity.recorder.setReverb(activity.voiceParams.micVolume);
	}

	@Override
	public void onEffectChanged(int progress) {
		activity.voiceParams.musicVolume = progress;
		// The stored musicVolume value is sent as the voice changer type.
		activity.recorder.setVoiceChangerType(activity.voiceParams.musicVolume);
	}

}
