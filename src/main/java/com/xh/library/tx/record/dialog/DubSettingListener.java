/*
 * Callback contract for volume, pitch and speed values, each passed as an int.
 */
package com.xh.library.tx.record.dialog;

public interface DubSettingListener {
    void onVolumeChanged(int newValue);
    void onPitchChanged(int newValue);
    void onSpeedChanged(int newValue);
}
