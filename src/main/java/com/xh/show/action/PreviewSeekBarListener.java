/*
 * Drives seeking from the seek bar: only user drags schedule a seek, and message 2 on the
 * activity's handler is held back while the thumb is touched and is posted again 2 seconds after
 * release.
 */
package com.xh.show.action;

import android.widget.SeekBar;

class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PreviewActivity activity;

    PreviewSeekBarListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.scheduleSeek(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.handler.sendEmptyMessageDelayed(2, 2000L);
    }
}
