/*
 * Callback contract reporting a reverb index, a pitch value named semi and an effect volume value.
 */
package com.xh.library.tx.record.dialog;

public interface MusicEffectListener {
    void onReverbChanged(int index);
    void onPitchChanged(int semi);
    void onEffectVolumeChanged(int newValue);
}
