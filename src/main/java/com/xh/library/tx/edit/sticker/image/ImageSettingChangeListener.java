/*
 * Forwards each range-bar change to the dialog's TimeRangeListener, converting the bar's int
 * positions back with the dialog's scale, and does nothing when no listener is set.
 */
package com.xh.library.tx.edit.sticker.image;

import com.xh.widget.range.RangeSeekBar;

class ImageSettingChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener {
	final ImageSettingDialog dialog;

	ImageSettingChangeListener(ImageSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
		if (dialog.listener != null) {
			dialog.listener.onRangeChanged(dialog.scale(minValue), dialog.scale(maxValue));
		}
	}
}
