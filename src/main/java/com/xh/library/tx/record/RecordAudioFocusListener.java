/*
 * Pauses recording on VideoRecordActivity when audio focus is lost, whether permanently or
 * transiently. Other focus changes, including regain and loss with ducking, are ignored, and
 * recording is not resumed here.
 */
package com.xh.library.tx.record;

import android.media.AudioManager;

/// 音频焦点变化监听 实现 AudioManager.OnAudioFocusChangeListener
class RecordAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoRecordActivity activity;

    RecordAudioFocusListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    /// 失去音频焦点（长期或暂时）时暂停录制
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            activity.pauseRecording();
        }
    }
}
