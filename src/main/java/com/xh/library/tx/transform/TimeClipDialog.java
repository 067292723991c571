/*
 * Shows a bottom-anchored dialog where the user marks time ranges on a multi-range seek bar
 * spanning a video's duration and reports them to a listener. Arguments supply the duration, a
 * minimum range length, a maximum range count, the initial keep or drop choice and any existing
 * ranges. Times are converted with timeToProgress, stored on the bar as fractions of the duration,
 * and turned back into times with progressToTime on confirm. Cancel, back-out and confirm all end
 * by dismissing the dialog. A listener, if set, hears onClipCanceled or onClipConfirmed.
 */
package com.xh.library.tx.transform;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xh.library.tx.IdRes;
import com.xh.library.tx.LayoutRes;
import com.xh.library.tx.StringRes;
import com.xh.library.tx.StyleRes;
import com.xh.library.tx.edit.LongProgressDialog;
import com.xh.library.tx.transform.model.TimeRange;
import com.xh.library.tx.view.FractionalRange;
import com.xh.library.tx.view.XMultiSeekBar;
import com.xh.library.util.ToastHelper;
import com.xh.service.DialogCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog used to select the video clipping time
 * 用于选择视频剪切时间的对话框
 */
public class TimeClipDialog extends LongProgressDialog implements DialogCallbacks {

    /**
     * The bar's range list is what confirmSelection reads back, so it holds the user's current
     * selection.
     */
    XMultiSeekBar seekBar;
    TextView deleteText;
    private TextView addText;
    private RadioGroup rangeRadioGroup;

    /**
     * May stay null; cancelSelection and confirmSelection both check it before calling.
     */
    TimeClipListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(LayoutRes.qdg_time_clip, null, false);

        Bundle arg = getArguments();
        // A missing duration defaults to 0; the minimum duration goes through the same
        // timeToProgress conversion so both share the seek bar's units.
        long duration = arg.getLong("duration", 0);
        setDuration(duration);
        long durationInSeconds = timeToProgress(duration);
        long clipMinDuration = arg.getLong("clip_min_duration", 0);
        clipMinDuration = timeToProgress(clipMinDuration);

        // Defaults: at most 3 ranges and the keep option checked.
        int maxRangeNum = arg.getInt("clip_max_range_num", 3);
        boolean isDrop = arg.getBoolean("is_keep_range", true);
        rangeRadioGroup = dialogView.findViewById(IdRes.rg_time_clip);
        // True checks the keep button and false the drop button; confirmSelection reports the same
        // keep test back.
        rangeRadioGroup.check(isDrop ? IdRes.xsb_time_clip_keep : IdRes.xsb_time_clip_drop);

        ArrayList<TimeRange> list = arg.getParcelableArrayList("clip_list");
        if (list != null && !list.isEmpty()){
            // Converted ranges go into new TimeRange objects, so the objects in the argument list
            // keep their original time values.
            ArrayList<TimeRange> converted = new ArrayList<>();
            for (TimeRange range : list){
                TimeRange tr = new TimeRange();
                tr.start = timeToProgress(range.start);
                tr.end = timeToProgress(range.end);
                converted.add(tr);
            }
            list = converted;
        }

        seekBar = dialogView.findViewById(IdRes.rsb_time_clip);
        // The bar spans 0 to the converted duration, narrowed to int.
        seekBar.setRange(0, (int) durationInSeconds);
        seekBar.setSelectMinRange((int)clipMinDuration);
        seekBar.setMaxRangeNum(maxRangeNum);
        seekBar.setRangeList(toSeekRanges(list, durationInSeconds));
        seekBar.setOnRangeSeekBarChangeListener(new SeekRangeChangeListener(this));

        addText = dialogView.findViewById(IdRes.tv_time_clip_add);
        addText.setOnClickListener(new AddRangeClickListener(this));
        deleteText = dialogView.findViewById(IdRes.tv_time_clip_delete);
        // The delete label starts formatted with a count of 0.
        deleteText.setText(getResources().getString(StringRes.tx_transform_delete_range, 0));
        deleteText.setOnClickListener(new DeleteRangeClickListener(this));
        dialogView.findViewById(IdRes.tv_time_clip_cancel).setOnClickListener(new CancelClickListener(this));
        dialogView.findViewById(IdRes.tv_time_clip_confirm).setOnClickListener(new ConfirmClickListener(this));

        return dialogView;
    }

    /**
     * Example: a range from 15 to 45 over 60 becomes 0.25 to 0.75. Null or empty input gives an
     * empty list.
     */
    private List<FractionalRange> toSeekRanges(List<TimeRange> rangeList, long durationInSeconds){
        List<FractionalRange> result = new ArrayList<>();
        if (rangeList == null || rangeList.isEmpty())
            return result;
        for (TimeRange range : rangeList) {
            FractionalRange sr = new FractionalRange();
            sr.start = ((double) range.start) / durationInSeconds;
            sr.end = ((double) range.end) / durationInSeconds;
            result.add(sr);
        }
        return result;
    }

    /**
     * Reads each range's start and end progress from seekBar before converting to time, so it
     * needs onCreateView to have set seekBar.
     */
    private List<TimeRange> toTimeRanges(List<FractionalRange> rangeList){
        List<TimeRange> result = new ArrayList<>();
        if (rangeList == null || rangeList.isEmpty())
            return result;
        for (FractionalRange range : rangeList) {
            TimeRange tr = new TimeRange();
            tr.start = progressToTime(seekBar.getStartProgress(range));
            tr.end = progressToTime(seekBar.getEndProgress(range));
            result.add(tr);
        }
        return result;
    }

    final void showOverRangeTip() {
        // Asks the bar for a new range; only when it returns null does a toast show the bar's
        // maximum range count.
        if (seekBar.addRange() == null){
            ToastHelper.show(getActivity(), getResources()
                    .getString(StringRes.tx_transform_over_range, seekBar.getMaxRangeNum()));
        }
    }

    final void addRange(){
        // Removes whichever range is selected on the bar.
        seekBar.removeSelectedRange();
    }

    final void cancelSelection(){
        if (listener != null)
            listener.onClipCanceled();
        dismissAllowingStateLoss();
    }

    final void confirmSelection(){
        if (listener != null) {
            List<FractionalRange> ranges = seekBar.getRangerList();
            // The boolean is true when the keep button is checked.
            listener.onClipConfirmed(toTimeRanges(ranges), rangeRadioGroup.getCheckedRadioButtonId() == IdRes.xsb_time_clip_keep);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Routes a back or outside-touch cancel through the same path as the cancel button, so the
        // listener is told either way.
        cancelSelection();
    }

    @Override
    public void onStart() {
        Window w = getDialog().getWindow();
        // Makes the window full width and content height, anchored to the bottom of the screen.
        w.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        w.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setListener(TimeClipListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        // Always uses the fixed tag TimeClipDialog.
        show(manager, "TimeClipDialog");
    }
}
