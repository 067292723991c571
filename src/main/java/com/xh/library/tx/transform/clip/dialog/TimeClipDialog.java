/*
 * Shows a bottom-anchored dialog where the user marks time ranges on a multi-range seek bar and
 * picks whether those ranges are kept or dropped. Setup reads the duration, minimum clip length,
 * range limit, mode and existing clips from the fragment arguments, converts the times with the
 * inherited scale helpers, and gives the seek bar fractional ranges. Listener objects built with
 * this dialog handle add, delete, cancel and confirm. Confirm converts the seek bar's ranges back
 * to times and reports them with the mode to the callback, while cancel or a back press reports
 * cancellation; both paths dismiss the dialog.
 */
package com.xh.library.tx.transform.clip.dialog;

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

import com.xh.library.util.ToastUtils;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.edit.LongProgressDialog;
import com.xh.library.tx.transform.model.TimeRange;
import com.xh.library.tx.view.SeekRange;
import com.xh.library.tx.view.XMultiSeekBar;
import com.xh.service.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class TimeClipDialog extends LongProgressDialog implements ClickListener {
    private RadioGroup modeGroup;

    /**
     * Package-private, like deleteButton and callback, so other classes in this package can reach
     * it; it is assigned in onCreateView and is null before then.
     */
    XMultiSeekBar seekBar;
    private TextView addButton;
    TextView deleteButton;

    /**
     * Optional receiver of the result; each path checks it for null, so the dialog still dismisses
     * when none is set.
     */
    TimeClipCallback callback;

    public TimeClipDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResources.qdg_time_clip, null, false);

        Bundle arguments = getArguments();

        // updateTimeScale runs before any unscale call so that the later conversions use a scale
        // derived from this duration; a missing duration gives 0.
        long duration = arguments.getLong("duration", 0);
        updateTimeScale(duration);
        long max = unscale(duration);
        long minRange = unscale(arguments.getLong("clip_min_duration", 0));
        // When the caller passes nothing, the defaults are up to 3 ranges and keep mode.
        int maxRange = arguments.getInt("clip_max_range_num", 3);
        boolean keepRange = arguments.getBoolean("is_keep_range", true);
        modeGroup = rootView.findViewById(ViewIds.rg_time_clip);
        modeGroup.check(keepRange ? ViewIds.xsb_time_clip_keep : ViewIds.xsb_time_clip_drop);

        ArrayList<TimeRange> clipRanges = arguments.getParcelableArrayList("clip_list");
        // Stored clips are converted into a new list, so the objects in the passed list are left
        // unchanged; a null or empty list skips this step and yields no ranges.
        if (clipRanges != null && !clipRanges.isEmpty()) {
            ArrayList<TimeRange> unscaled = new ArrayList<>();
            for (TimeRange clip : clipRanges) {
                TimeRange range = new TimeRange();
                range.start = unscale(clip.start);
                range.end = unscale(clip.end);
                unscaled.add(range);
            }
            clipRanges = unscaled;
        }
        seekBar = rootView.findViewById(ViewIds.rsb_time_clip);
        // The unscaled length is cast to int, so the seek bar works in the same units as minRange
        // and the converted clips.
        seekBar.setRange(0, (int) max);
        seekBar.setSelectMinRange((int) minRange);
        seekBar.setMaxRangeNum(maxRange);
        seekBar.setRangeList(toViewRanges(clipRanges, max));
        seekBar.setOnRangeSeekBarChangeListener(new TimeClipSeekListener(this));

        addButton = rootView.findViewById(ViewIds.tv_time_clip_add);
        addButton.setOnClickListener(new TimeClipAddListener(this));
        deleteButton = rootView.findViewById(ViewIds.tv_time_clip_delete);
        // The label is formatted with a count of 0 at first.
        deleteButton.setText(getResources().getString(StringResourceIds.tx_transform_delete_range, 0));
        deleteButton.setOnClickListener(new TimeClipDeleteListener(this));

        rootView.findViewById(ViewIds.tv_time_clip_cancel).setOnClickListener(new TimeClipCancelListener(this));
        rootView.findViewById(ViewIds.tv_time_clip_confirm).setOnClickListener(new TimeClipConfirmListener(this));
        return rootView;
    }

    /**
     * Each range becomes a fraction of max; for example, start 250 and end 500 with max 1000 give
     * 0.25 and 0.5.
     */
    private List<SeekRange> toViewRanges(List<TimeRange> clips, long max) {
        List<SeekRange> ranges = new ArrayList<>();
        if (clips == null || clips.isEmpty()) {
            return ranges;
        }
        for (TimeRange clip : clips) {
            SeekRange range = new SeekRange();
            range.start = clip.start / (double) (max);
            range.end = clip.end / (double) (max);
            ranges.add(range);
        }
        return ranges;
    }

    /**
     * Reverses toViewRanges: it asks the seek bar for each range's start and end positions and
     * passes them through scale, so the callback gets values in the caller's units.
     */
    private List<TimeRange> toTimeRanges(List<SeekRange> clips) {
        List<TimeRange> ranges = new ArrayList<>();
        if (clips == null || clips.isEmpty()) {
            return ranges;
        }
        for (SeekRange clip : clips) {
            TimeRange range = new TimeRange();
            range.start = scale(seekBar.rangeStartX(clip));
            range.end = scale(seekBar.rangeEndX(clip));
            ranges.add(range);
        }
        return ranges;
    }

    final void addRange() {
        SeekRange range = seekBar.addRange();
        // A null result means the seek bar refused a new range, and the toast tells the user the
        // configured maximum count.
        if (range == null) {
            ToastUtils.show(getActivity(), getResources().getString(StringResourceIds.tx_transform_over_range, seekBar.getMaxRangeNum()));
        }
    }

    final void deleteRange() {
        seekBar.removeLastRange();
    }

    final void cancelClip() {
        if (callback != null) {
            callback.onClipCancelled();
        }
        dismissAllowingStateLoss();
    }

    final void confirmClip() {
        if (callback != null) {
            List<SeekRange> ranges = seekBar.getRangerList();
            // True means the chosen ranges are kept; any other checked button counts as drop.
            callback.onRangesChanged(toTimeRanges(ranges), modeGroup.getCheckedRadioButtonId() == ViewIds.xsb_time_clip_keep);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch is handled like the cancel button, so the callback still
        // learns of it.
        cancelClip();
    }

    @Override
    public void onStart() {
        // Window attributes are set before super.onStart so that the full-width, wrap-height,
        // bottom-gravity layout applies when the dialog appears.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setCallback(TimeClipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show(FragmentManager fgtMgr) {
        // Uses a fixed tag, so every instance is added under the same tag.
        show(fgtMgr, "TimeClipDialog");
    }
}
