/*
 * Callback contract reporting an int size, a boolean enabled flag and an int rate.
 */
package com.xh.library.tx.record.dialog;

public interface FrameSettingListener {
    void onSizeChanged(int newValue);
    void onEnabledChanged(boolean newValue);
    void onRateChanged(int newValue);
}
