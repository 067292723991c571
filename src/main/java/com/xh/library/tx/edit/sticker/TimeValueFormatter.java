/*
 * Labels a range seek bar position as whole seconds and tenths, converting the position to
 * milliseconds through the owning dialog's scale.
 */
package com.xh.library.tx.edit.sticker;

import com.xh.widget.range.RangeSeekBar;

class TimeValueFormatter implements RangeSeekBar.RangeValueFormatter {
	final SettingDialog dialog;

	TimeValueFormatter(SettingDialog dialog) {
		this.dialog = dialog;
	}

	// Shows the time as seconds and tenths of a second
	@Override
	public String format(int rangeValue) {
		long timeMillis = dialog.scale(rangeValue);
		int accS = (int) (timeMillis / 1000L);
		timeMillis -= accS * 1000;
		// For example, 12345 ms leaves a remainder of 345, giving 3 and the label 12'3.
		int accCs = (int) (timeMillis / 100L);
		return String.format("%d\'%d", accS, accCs);
	}
}
