/*
 * Seek-bar listener that passes each volume progress straight to notifyVolume; BackMusicDialog
 * sets the range to 0 to 100.
 */
package com.xh.library.tx.album.dialog;

import android.widget.SeekBar;

class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

    final BackMusicDialog dialog;

    VolumeChangeListener(BackMusicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dialog.notifyVolume(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
