/*
 * Runs the speed editing dialog. A ColorfulSeekBar shows the video progress and the colored speed
 * ranges, four buttons pick a speed, and reset and revert remove ranges. A range is started by a
 * message handled on the main looper, its end follows onProgressSelected, and commitPendingRange
 * hands it to the SpeedEditor; at most one range is pending at a time. Each change the editor
 * accepts returns the applied count, which drives the reset and revert buttons. The arguments must
 * carry the progress, duration and range list before the view is created.
 */
package com.xh.library.tx.edit.time;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.edit.view.ColorRange;
import com.xh.library.tx.edit.view.ColorfulSeekBar;
import com.xh.library.tx.edit.view.TESpeedSeekBar;
import com.xh.service.ClickListener;

import java.util.ArrayList;

public class TESpeedDialog extends DialogFragment implements Handler.Callback, ClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    /**
     * Read once when the class loads: the system long-press delay in milliseconds.
     */
    static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    ColorfulSeekBar seekBar;
    TESpeedSeekBar speedSeekBar;
    Handler handler;
    ColorRange colorRange;
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bound to the main looper with this dialog as its callback, so handleMessage runs on the
        // UI thread, where the seek bar can be changed.
        handler = new Handler(Looper.getMainLooper(), this);
        Bundle arguments = getArguments();
        int videoProgress = arguments.getInt("video_progress");
        duration = arguments.getInt("video_duration");
        // Must be present, because its size seeds the revert buttons at the end of this method.
        ArrayList<ColorRange> ranges = arguments.getParcelableArrayList("color_range_list");
        View view = inflater.inflate(LayoutResources.tdg_te_speed, null, false);
        seekBar = view.findViewById(ViewIds.csb_te_speed);
        seekBar.setColorRangeType(false);
        seekBar.setProgress(videoProgress);
        seekBar.setMax(duration);
        seekBar.addRanges(ranges);
        seekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
        seekBar.setOnRangeClickListener(new SpeedRangeClickListener(this));
        speedSeekBar = view.findViewById(ViewIds.ssb_te_speed);
        speedSeekBar.setRange(0, duration);
        speedSeekBar.setVisibility(View.INVISIBLE);
        speedSeekBar.setOnRangeSeekBarChangeListener(new SpeedRangeSeekListener(this));
        bindSpeedOption(view.findViewById(ViewIds.ctv_te_speed_slowest), StringResourceIds.tx_te_speed_slowest);
        bindSpeedOption(view.findViewById(ViewIds.ctv_te_speed_slow), StringResourceIds.tx_te_speed_slow);
        bindSpeedOption(view.findViewById(ViewIds.ctv_te_speed_fast), StringResourceIds.tx_te_speed_fast);
        bindSpeedOption(view.findViewById(ViewIds.ctv_te_speed_fastest), StringResourceIds.tx_te_speed_fastest);
        view.findViewById(ViewIds.tv_te_speed_cancel).setOnClickListener(new SpeedCancelClickListener(this));
        view.findViewById(ViewIds.tv_te_speed_confirm).setOnClickListener(new SpeedConfirmClickListener(this));
        resetView = view.findViewById(ViewIds.tv_te_speed_reset);
        resetView.setOnClickListener(new SpeedUndoClickListener(this));
        revertView = view.findViewById(ViewIds.tv_te_speed_revert);
        revertView.setOnClickListener(new SpeedRedoClickListener(this));
        // Starts the buttons from the ranges passed in; for example, three saved ranges enable
        // reset and show the count 3.
        updateRevertButtons(ranges.size());
        return view;
    }

    private void bindSpeedOption(View view, int textId) {
        view.setOnTouchListener(new SpeedButtonTouchListener(this));
        TextView speedView = (TextView) view;
        // The background color comes from the button's speed index through colorOf.
        speedView.setBackgroundColor(colorOf(indexOfSpeedView(view.getId())));
        speedView.setText(textId);
    }

    /**
     * Maps the four speed buttons to indices 0, 1, 3 and 4 around normal speed at 2; any other
     * view id also yields 2.
     */
    final int indexOfSpeedView(int viewId) {
        if (viewId == ViewIds.ctv_te_speed_slowest) {
            return 0;
        } else if (viewId == ViewIds.ctv_te_speed_slow) {
            return 1;
        } else if (viewId == ViewIds.ctv_te_speed_fast) {
            return 3;
        } else if (viewId == ViewIds.ctv_te_speed_fastest) {
            return 4;
        } else {
            return 2;
        }
    }

    private TextView revertView;
    private TextView resetView;

    /**
     * A count above zero enables both buttons and puts the count into the revert label; zero or
     * less disables both and shows the plain label.
     */
    private void updateRevertButtons(int appliedNum) {
        if (appliedNum > 0) {
            resetView.setEnabled(true);
            revertView.setEnabled(true);
            revertView.setText(getString(StringResourceIds.tx_te_speed_revert_num, appliedNum));
        } else {
            resetView.setEnabled(false);
            revertView.setEnabled(false);
            revertView.setText(getString(StringResourceIds.tx_te_speed_revert));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 1 starts a range, with arg1 as the speed value and arg2 as the speed index;
        // every message is reported as handled, including other codes.
        if (msg.what == 1) {
            setPendingRange(msg.arg1, msg.arg2);
        }
        return true;
    }

    /**
     * Moves the bar to the new playback progress and, if a range is pending, sets that range's end
     * to this progress.
     */
    public void onProgressSelected(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        if (pendingRange != null) {
            pendingRange.range.setEnd(progress);
            // playback wrapped around: close the range at the end of the video
            if (pendingRange.range.getStart() > pendingRange.range.getEnd()) {
                // For example, a range started at 8000 that receives progress 500 gets its end set
                // to the duration and is committed, leaving no range pending.
                pendingRange.range.setEnd(duration);
                commitPendingRange();
            }
        }
    }

    @Override
    public void onStart() {
        // Each time the dialog starts, its window is set to full width and content height and
        // pinned to the bottom.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancel();
    }

    /**
     * Only notifies the editor; neither this method nor confirm dismisses the dialog.
     */
    final void cancel() {
        if (listener != null) {
            listener.cancelSpeeds();
        }
    }

    final void confirm() {
        if (listener != null) {
            listener.confirmSpeeds();
        }
    }

    /**
     * The bar is cleared only when an editor is set, so the drawn ranges and the editor's count
     * change together; the count the editor returns updates the buttons.
     */
    final void reset() {
        if (listener != null) {
            seekBar.resetRanges();
            updateRevertButtons(listener.resetSpeeds());
        }
    }

    /**
     * Drops the latest range from the bar and asks the editor to revert one; the count it returns
     * refreshes the buttons.
     */
    final void revert() {
        if (listener != null) {
            seekBar.undoRange();
            updateRevertButtons(listener.revertSpeed());
        }
    }

    private void setPendingRange(int speedValue, int speedIndex) {
        // Adds a colored range at the bar's current progress for this speed index, holds it with
        // the speed value as the pending range, and reports its start to the editor. A new call
        // replaces any earlier pending range without committing it.
        ColorRange range = seekBar.addRangeAtProgress(speedIndex);
        pendingRange = new SpeedRangeHolder(this, speedValue, range);
        if (listener != null) {
            updateRevertButtons(listener.startSpeedRange(pendingRange.speedValue, pendingRange.range));
        }
    }

    /**
     * Sends the pending range to the editor when both exist, then clears it in every case, so a
     * second call with no new start does nothing.
     */
    final void commitPendingRange() {
        if (pendingRange != null && listener != null) {
            updateRevertButtons(listener.commitSpeedRange(pendingRange.speedValue, pendingRange.range));
        }
        pendingRange = null;
    }

    private SpeedRangeHolder pendingRange;

    /**
     * Passes the range straight to the editor without changing the bar or the buttons.
     */
    final void applyColorRange(ColorRange range, int speedValue) {
        if (listener != null) {
            listener.addSpeedRange(range, speedValue);
        }
    }

    /**
     * Only asks the editor to show its press hint; nothing is stored here.
     */
    final void save() {
        if (listener != null) {
            listener.showPressHint();
        }
    }

    /**
     * Video length from the arguments; it is the bar's maximum and the end given to a range that
     * wraps around.
     */
    private int duration;

    final void onSpeedChanged(int ratio) {
        if (listener != null) {
            listener.setSpeedProgress(ratio);
        }
    }

    private SpeedEditor listener;

    public void setListener(SpeedEditor listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "TESpeedDialog");
    }

    /**
     * Returns the ARGB color for a speed index from 0 to 4; index 2 (normal) and any index outside
     * that range give 0, which Android treats as fully transparent.
     */
    public static int colorOf(int pos) {
        switch (pos) {
            case 0:
                // slowest
                return 0xFFFFBB00;

            case 1:
                // slow
                return 0xFF47A9B2;

            case 2:
                // normal
                return 0;

            case 3:
                // fast
                return 0xFF6EA745;

            case 4:
                // fastest
                return 0xFF006EFF;
        }
        return 0;
    }
}
