/*
 * Relays an XSeekBar's range change, press and release events from the repeat dialog to its
 * TimeEditCallback, passing both selected ends through dialog.scale before reporting them.
 */
package com.xh.library.tx.edit.time;

import com.xh.library.tx.view.RangeSeekListener2;
import com.xh.library.tx.view.XSeekBar;

class RepeatRangeListener implements RangeSeekListener2 {

    final TERepeatDialog dialog;

    RepeatRangeListener(TERepeatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRangeChanged(XSeekBar seekBar, int start, int end) {
        // The listener is read on each event, so events are dropped while none is set and one set
        // later takes effect at once.
        if (dialog.listener != null) {
            dialog.listener.onTimeRangeChanged(dialog.scale(start), dialog.scale(end));
        }
    }

    @Override
    public void onRangePressed() {
        if (dialog.listener != null) {
            dialog.listener.onRangePressed();
        }
    }

    @Override
    public void onRangeReleased() {
        if (dialog.listener != null) {
            dialog.listener.onRangeReleased();
        }
    }
}
