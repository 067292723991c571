/*
 * Shares range-bar setup between sticker setting dialogs: createArguments packs the duration and
 * start and end times into a Bundle, and setupRangeBar later reads the same keys, converts them
 * with unscale and loads them into a RangeSeekBar.
 */
package com.xh.library.tx.edit.sticker;

import android.os.Bundle;

import com.xh.library.tx.edit.LongProgressDialog;
import com.xh.widget.range.RangeSeekBar;

public class SettingDialog extends LongProgressDialog {

	protected void setupRangeBar(RangeSeekBar rsb, Bundle args) {
		long duration = args.getLong("duration", 0);
		// Runs with the raw duration before any unscale call below.
		updateTimeScale(duration);
		duration = unscale(duration);
		long start = unscale(args.getLong("time_start", 0));
		// A missing end defaults to the full duration, so the whole span starts selected.
		long end = unscale(args.getLong("time_end", duration));
		rsb.setRangeValues(0, ((int) duration));
		rsb.setSelectedMinValue((int) start);
		rsb.setSelectedMaxValue((int) end);
		rsb.setNotifyWhileDragging(true);
		rsb.setRangeValueFormatter(new TimeValueFormatter(this));
	}

	protected Bundle createArguments(long duration, long startTime, long endTime) {
		Bundle args = new Bundle();
		args.putLong("duration", duration);
		args.putLong("time_start", startTime);
		args.putLong("time_end", endTime);
		return args;
	}
}
