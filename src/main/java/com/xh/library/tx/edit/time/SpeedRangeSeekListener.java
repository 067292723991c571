/*
 * Carries drags on the range seek bar back into the range being edited, then redraws the coloured
 * bar and calls applyColorRange.
 */
package com.xh.library.tx.edit.time;

import com.xh.library.tx.edit.view.OnRangeSeekBarChangeListener;
import com.xh.library.tx.edit.view.TESpeedSeekBar;

class SpeedRangeSeekListener implements OnRangeSeekBarChangeListener {
    final TESpeedDialog speedDialog;

    SpeedRangeSeekListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public void onRangeSeek(TESpeedSeekBar seekBar, int min, int max) {
        // With no range selected yet, seeks are ignored.
        if (speedDialog.colorRange != null) {
            speedDialog.colorRange.setRange(min, max);
            // The coloured bar must be invalidated to repaint the range's new bounds.
            speedDialog.seekBar.invalidate();
            speedDialog.applyColorRange(speedDialog.colorRange, speedDialog.index);
        }
    }
}
