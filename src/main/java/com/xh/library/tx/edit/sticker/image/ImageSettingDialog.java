/*
 * Shows a sticker's time range on a RangeSeekBar: showWithTimes stores the duration, start and end
 * as arguments before showing, onCreateView reads them back to set up the bar, and bar changes
 * reach the listener through ImageSettingChangeListener.
 */
package com.xh.library.tx.edit.sticker.image;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.edit.sticker.SettingDialog;
import com.xh.widget.range.RangeSeekBar;

public class ImageSettingDialog extends SettingDialog {
	/**
	 * Read directly by ImageSettingChangeListener; while it is null, range changes are dropped.
	 */
	TimeRangeListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(LayoutResources.qdg_sticker_img_setting, null, false);
		Bundle args = getArguments();
		RangeSeekBar rsb = (RangeSeekBar) contentView.findViewById(ViewIds.rsb_si_setting);
		setupRangeBar(rsb, args);
		rsb.setOnRangeSeekBarChangeListener(new ImageSettingChangeListener(this));
		return contentView;
	}

	public void setListener(TimeRangeListener listener) {
		this.listener = listener;
	}

	public void showWithTimes(final FragmentManager fm, final long duration, final long startTime, final long endTime) {
		// Arguments are set before show because onCreateView reads them.
		setArguments(createArguments(duration, startTime, endTime));
		show(fm, "ImageSettingDialog");
	}
}
