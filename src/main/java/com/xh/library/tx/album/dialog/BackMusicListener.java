/*
 * Callbacks that BackMusicDialog forwards from its volume, position, clear and reset controls.
 */
package com.xh.library.tx.album.dialog;

public interface BackMusicListener {
    void onVolumeChanged(int volume);
    void onClear();
    void onReset();
    void onSeek(long seek);
}
