/*
 * Immutable record that pairs a speed value with a ColorRange and keeps a reference to the speed
 * dialog that created it.
 */
package com.xh.library.tx.edit.time;

import com.xh.library.tx.edit.view.ColorRange;

class SpeedRangeHolder {
    final int speedValue;
    final ColorRange range;
    final TESpeedDialog speedDialog;

    public SpeedRangeHolder(TESpeedDialog dialog, int speedValue, ColorRange range) {
        this.speedDialog = dialog;
        this.speedValue = speedValue;
        this.range = range;
    }
}
