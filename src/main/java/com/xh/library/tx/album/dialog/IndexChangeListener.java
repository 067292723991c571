/*
 * Seek-bar listener for the music position that converts each progress value with the dialog's
 * scale and passes it to notifySeek.
 */
package com.xh.library.tx.album.dialog;

import android.widget.SeekBar;

class IndexChangeListener implements SeekBar.OnSeekBarChangeListener {

    final BackMusicDialog dialog;

    IndexChangeListener(BackMusicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dialog.notifySeek(dialog.scale(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
