/*
 * Bottom-anchored dialog for painting effects onto a video timeline. Its arguments supply the
 * playback position, the duration and the ranges already applied, which are drawn on a colored
 * seek bar. Choosing an effect from the horizontal list starts a pending range at the current
 * progress. setPlayProgress moves the seek bar and stretches that range's end until release or
 * wrap-around closes it. Each edit is passed to the EffectDialogCallback, whose returned count
 * sets the reset and revert buttons; without a callback, edits are not reported and the buttons
 * stay as they are.
 */
package com.xh.library.tx.edit.effect;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.edit.view.ColorRange;
import com.xh.library.tx.edit.view.ColorfulSeekBar;
import com.xh.service.ClickListener;

import java.util.ArrayList;

public class EffectDialog extends DialogFragment implements ClickListener {

    private ColorfulSeekBar seekBar;
    private TextView resetView;
    private TextView revertView;

    private int duration;
    private EffectDialogCallback callback;
    /**
     * Range that grows with playback while an effect is held; null when no effect is pending.
     */
    private EffectRange pendingRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle params = getArguments();
        // Requires arguments holding the progress, the duration and the applied range list; the
        // list is read with size() below, so it must not be null.
        int count = params.getInt("video_progress");
        duration = params.getInt("video_duration");
        ArrayList<EffectRange> ranges = params.getParcelableArrayList("effect_range_list");

        View v = inflater.inflate(LayoutResources.tdg_effect, null, false);
        seekBar = (ColorfulSeekBar) v.findViewById(ViewIds.csb_effect);
        seekBar.setColorRangeType(false);
        // The maximum is the duration, so progress and range ends share the same units.
        seekBar.setMax(duration);
        seekBar.setProgress(count);
        seekBar.addRanges(toColorRanges(ranges));
        seekBar.setOnSeekBarChangeListener(new EffectSeekListener(this));

        setupEffectList(v);

        v.findViewById(ViewIds.tv_effect_cancel).setOnClickListener(new CancelClickListener(this));
        v.findViewById(ViewIds.tv_effect_confirm).setOnClickListener(new ConfirmClickListener(this));

        resetView = (TextView) v.findViewById(ViewIds.tv_effect_reset);
        resetView.setOnClickListener(new ResetClickListener(this));
        revertView = (TextView) v.findViewById(ViewIds.tv_effect_revert);
        revertView.setOnClickListener(new RevertClickListener(this));
        // The initial button state follows how many ranges were passed in.
        updateRevertButtons(ranges.size());

        return v;
    }

    /**
     * Copies color, start and end into a fresh ColorRange for each EffectRange, keeping the list
     * order.
     */
    private ArrayList<ColorRange> toColorRanges(ArrayList<EffectRange> ranges) {
        ArrayList<ColorRange> list = new ArrayList<>();
        for (EffectRange range : ranges) {
            list.add(new ColorRange(range.colorRange.getColor(), range.colorRange.getStart(), range.colorRange.getEnd()));
        }
        return list;
    }

    private void setupEffectList(View v) {
        RecyclerView effectList = (RecyclerView) v.findViewById(ViewIds.rv_effect);
        effectList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        EffectAdapter adapter = new EffectAdapter(getActivity());
        adapter.setListener(new EffectEventBridge(this));
        effectList.setAdapter(adapter);
    }

    /**
     * count is the number of applied ranges; zero disables both buttons and drops the number from
     * the revert label, while 3 shows the numbered label formatted with 3.
     */
    private void updateRevertButtons(int count) {
        if (count > 0) {
            resetView.setEnabled(true);
            revertView.setEnabled(true);
            revertView.setText(getString(StringResourceIds.tx_te_speed_revert_num, count));
        } else {
            resetView.setEnabled(false);
            revertView.setEnabled(false);
            revertView.setText(getString(StringResourceIds.tx_te_speed_revert));
        }
    }

    /**
     * The seek bar is null until onCreateView runs, so early calls only touch the pending range.
     */
    public void setPlayProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        // the pending range follows playback; once playback wraps around, it ends at the video's end
        if (pendingRange != null) {
            pendingRange.colorRange.setEnd(progress);
            // Example: a pending range starts at 8000, then playback wraps to 500; the end 500 is
            // below the start, so the end is set to the duration and cancelPendingEffect runs, the
            // same step taken on release.
            if (pendingRange.colorRange.getStart() > pendingRange.colorRange.getEnd()) {
                pendingRange.colorRange.setEnd(duration);
                cancelPendingEffect();
            }
        }
    }

    @Override
    public void onStart() {
        // Sets full width, content height and bottom gravity on the window before super.onStart
        // shows the dialog.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or an outside touch is reported like the cancel button; the dialog is already
        // closing here, so no dismiss call is made.
        super.onCancel(dialog);
        onCancelClicked();
    }

    final void onCancelClicked() {
        if (callback != null) {
            callback.cancel();
        }
    }

    final void onConfirmClicked() {
        if (callback != null) {
            callback.confirm();
        }
    }

    final void onResetClicked() {
        if (callback != null) {
            // The ColorRange returned by resetRanges goes to addColorRange, and the returned count
            // updates the buttons.
            ColorRange range = seekBar.resetRanges();
            updateRevertButtons(callback.addColorRange(range));
        }
    }

    final void onRevertClicked() {
        if (callback != null) {
            // The range returned by undoRange is passed to removeColorRange, whose count updates
            // the buttons.
            ColorRange range = seekBar.undoRange();
            updateRevertButtons(callback.removeColorRange(range));
        }
    }

    void addEffect(Effect effect) {
        // Starts a range at the current progress in the effect's color; the seek bar changes even
        // when no callback is set.
        ColorRange range = seekBar.addRangeAtProgress(effect.color);
        pendingRange = new EffectRange(effect, range);
        if (callback != null) {
            updateRevertButtons(callback.addRange(pendingRange));
        }
    }

    final void cancelPendingEffect() {
        if (pendingRange != null && callback != null) {
            updateRevertButtons(callback.removeRange(pendingRange));
        }
        // pendingRange is cleared even without a callback, so later progress updates stop
        // extending it.
        pendingRange = null;
    }

    final void onUndoRequested() {
        if (callback != null) {
            callback.reset();
        }
    }

    final void onSeekRequested(int seek) {
        if (callback != null) {
            callback.seek(seek);
        }
    }

    public void setCallback(EffectDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show(FragmentManager manager) {
        // Shows the dialog under a fixed fragment tag.
        show(manager, "EffectDialog");
    }
}
