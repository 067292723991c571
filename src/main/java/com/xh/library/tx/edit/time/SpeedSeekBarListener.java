/*
 * Passes seek bar progress to the speed dialog's onSpeedChanged and ignores start and stop of
 * tracking.
 */
package com.xh.library.tx.edit.time;

import android.widget.SeekBar;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TESpeedDialog speedDialog;

    SpeedSeekBarListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isUser) {
        // Progress set from code, such as by setProgress, gives isUser false and is skipped.
        if (isUser) {
            speedDialog.onSpeedChanged(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
