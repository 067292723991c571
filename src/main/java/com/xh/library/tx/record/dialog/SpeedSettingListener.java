/*
 * Callback receiving a speed level from 0 to 4, where 2 is the default.
 */
package com.xh.library.tx.record.dialog;

public interface SpeedSettingListener {
    void onSpeedChanged(int speed);
}
