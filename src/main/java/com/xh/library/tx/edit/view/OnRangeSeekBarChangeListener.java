package com.xh.library.tx.edit.view;

/**
 * A callback class to listen for a change in the selected min and max
 * values.
 */
public interface OnRangeSeekBarChangeListener
{
    void onRangeSeek(TESpeedSeekBar bar, int min, int max);
}
