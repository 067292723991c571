/*
 * Runnable that, when run, sets the given SeekBar to the progress value captured at construction.
 * The value is fixed when the runnable is built, so later changes elsewhere do not alter what it
 * applies.
 */
package com.xh.library.tx.record.dialog;

import android.widget.SeekBar;

class MusicProgressRunnable implements Runnable {

    final MusicSettingDialog dialog;
    final SeekBar seekBar;
    final int progress;

    MusicProgressRunnable(MusicSettingDialog dialog, SeekBar seekBar, int progress) {
        this.dialog = dialog;
        this.seekBar = seekBar;
        this.progress = progress;
    }

    @Override
    public void run() {
        seekBar.setProgress(progress);
    }
}
