/*
 * Turns user drags on the effect seek bar into seek requests on the dialog; the fromUser check
 * ignores progress set by code, such as playback updates.
 */
package com.xh.library.tx.edit.effect;

import android.widget.SeekBar;

class EffectSeekListener implements SeekBar.OnSeekBarChangeListener {

    final EffectDialog dialog;

    EffectSeekListener(EffectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            dialog.onSeekRequested(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
