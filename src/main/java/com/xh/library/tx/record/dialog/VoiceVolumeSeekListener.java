/*
 * Relays each seek bar progress change, including changes set in code, to the dialog's listener as
 * the new volume.
 */
package com.xh.library.tx.record.dialog;

import android.widget.SeekBar;

class VoiceVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VoiceSettingDialog dialog;

    VoiceVolumeSeekListener(VoiceSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int newValue, boolean b) {
        // Read on every change, so a listener set after attachment still gets updates.
        if(dialog.listener != null) {
            dialog.listener.onVolumeChanged(newValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
