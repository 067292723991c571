/*
 * Callback contract reporting a volume value and the indexes picked in the reverb and voice-change
 * lists.
 */
package com.xh.library.tx.record.dialog;

public interface VoiceSettingListener {
    void onVolumeChanged(int newValue);
    void onReverbChanged(int index);
    void onEffectChanged(int index);
}
