/*
 * Reacts to a tap on a coloured range. It shows the dialog's range seek bar on that range's bounds
 * and records the range and its index as the one being edited.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

import com.xh.library.tx.edit.view.ColorRange;
import com.xh.library.tx.edit.view.OnRangeClickListener;

class SpeedRangeClickListener implements OnRangeClickListener {
    final TESpeedDialog speedDialog;

    SpeedRangeClickListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public boolean onRangeClick(ColorRange range, int index) {
        // The visibility check skips a redundant set when the bar is already shown.
        if (speedDialog.speedSeekBar.getVisibility() != View.VISIBLE) {
            speedDialog.speedSeekBar.setVisibility(View.VISIBLE);
        }
        speedDialog.speedSeekBar.setSelectRange(range.getStart(), range.getEnd());
        speedDialog.colorRange = range;
        speedDialog.index = index;
        // Returning true makes ColorfulSeekBar reject the touch down, so the tap does not also
        // move its progress.
        return true;
    }
}
