/*
 * Callback contract for play and pause events and a progress value passed as an int named
 * ratio10K.
 */
package com.xh.library.tx.record.dialog;

public interface MusicSettingListener {
    void onPlay();
    void onProgressChanged(int ratio10K);
    void onPause();
}
