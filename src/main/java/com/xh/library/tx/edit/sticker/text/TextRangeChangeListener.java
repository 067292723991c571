/*
 * Forwards range changes from a RangeSeekBar to the text setting dialog's listener, passing both
 * ends through dialog.scale first; nothing is sent while no listener is set.
 */
package com.xh.library.tx.edit.sticker.text;

import com.xh.widget.range.RangeSeekBar;

class TextRangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener {

    final TextSettingDialog dialog;

    TextRangeChangeListener(TextSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int start, int end) {
        if (dialog.listener != null) {
            dialog.listener.onTimeRangeChanged(dialog.scale(start), dialog.scale(end));
        }
    }
}
