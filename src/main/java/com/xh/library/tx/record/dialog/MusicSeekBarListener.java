/*
 * Seek-bar listener that passes every progress value to the MusicSettingDialog's setMusicStart.
 */
package com.xh.library.tx.record.dialog;

import android.widget.SeekBar;

class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MusicSettingDialog dialog;

    MusicSeekBarListener(MusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The from-user flag is ignored, so progress set in code is forwarded just like a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        dialog.setMusicStart(i);
    }

    /**
     * Touch start and stop need no action; only progress changes drive the dialog.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
