/*
 * Shows a dialog where the user picks a repeat range on an XSeekBar and then cancels or confirms.
 * The start, end, minimum length and video duration come from the fragment arguments and are
 * converted through unscale for the bar. Every range change goes back through RepeatRangeListener
 * to the TimeEditCallback. Cancel, confirm and a system cancel each notify the callback, if one is
 * set, and then dismiss.
 */
package com.xh.library.tx.edit.time;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.edit.LongProgressDialog;
import com.xh.library.tx.view.XSeekBar;
import com.xh.service.ClickListener;

public class TERepeatDialog extends LongProgressDialog implements ClickListener {

    /**
     * Package-visible so RepeatRangeListener can forward to it; while null, events and button
     * presses are not reported.
     */
    TimeEditCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.tdg_te_repeat, null, false);
        Bundle arguments = getArguments();
        long videoDuration = arguments.getLong("video_duration", 0);
        // Called with the raw duration before any unscale below, so every conversion that follows
        // runs after the scale is updated for this video.
        updateTimeScale(videoDuration);
        videoDuration = unscale(videoDuration);
        long minDuration = unscale(arguments.getLong("repeat_min_duration", 0));
        long startTime = unscale(arguments.getLong("repeat_start", 0));
        long endTime = arguments.getLong("repeat_end", 0);
        // an end of 0 falls back to the whole video
        endTime = endTime == 0 ? videoDuration : unscale(endTime);
        XSeekBar xsbRepeat = view.findViewById(ViewIds.xsb_te_repeat);
        // Bar positions are ints, so the unscaled long values are narrowed with casts.
        xsbRepeat.setRange(0, (int) videoDuration);
        xsbRepeat.setSelectRange((int) startTime, (int) endTime);
        xsbRepeat.setSelectMinRange((int) minDuration);
        xsbRepeat.setOnRangeSeekBarChangeListener(new RepeatRangeListener(this));
        view.findViewById(ViewIds.tv_te_repeat_cancel).setOnClickListener(new RepeatCancelClickListener(this));
        view.findViewById(ViewIds.tv_te_repeat_confirm).setOnClickListener(new RepeatDialogClickListener(this));
        return view;
    }

    final void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    final void confirm() {
        if (listener != null) {
            listener.onConfirm();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch arrives here, so the callback hears onCancel just as it
        // does from the cancel button.
        cancel();
    }

    public void setListener(TimeEditCallback listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "TERepeatDialog");
    }
}
