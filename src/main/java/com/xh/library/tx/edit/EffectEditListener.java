/*
 * Keeps the activity's two effect stacks in step with the editor's effect list. The redo stack
 * holds effects added during the open dialog; the undo stack holds effects already confirmed.
 * Every add, remove, cancel and reset must change a stack and the editor together, because the
 * editor only removes effects from its end. The count methods return the size of both stacks
 * together.
 */
package com.xh.library.tx.edit;

import com.xh.library.util.ToastUtils;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.tx.edit.effect.EffectDialogCallback;
import com.xh.library.tx.edit.effect.EffectRange;
import com.xh.library.tx.edit.view.ColorRange;

import java.util.Enumeration;

class EffectEditListener implements EffectDialogCallback {

    final VideoEditActivity activity;

    EffectEditListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        // 已修改的特效全部回撤
        while (activity.effectRedoStack.size() > 0) {
            // Each pop is paired with one deleteLastEffect, so three pending effects remove the
            // editor's newest three and leave confirmed ones intact.
            activity.effectRedoStack.pop();
            activity.videoEditer.deleteLastEffect();
        }
        activity.resumeVideo();
    }

    @Override
    public void confirm() {
        if (!activity.effectRedoStack.isEmpty()) {
            // A Stack enumerates from bottom to top, so pending effects move onto the undo stack
            // oldest first and keep their order.
            Enumeration<EffectRange> ranges = activity.effectRedoStack.elements();
            while (ranges.hasMoreElements()) {
                activity.effectUndoStack.push(ranges.nextElement());
            }
            activity.effectRedoStack.clear();
            // Only marked modified when at least one effect was committed.
            activity.markModified();
        }
        activity.resumeVideo();
    }

    @Override
    public int addColorRange(ColorRange range) {
        // Wipes every effect and both stacks, so the returned count is always 0.
        activity.videoEditer.deleteAllEffect();
        activity.effectRedoStack.clear();
        activity.effectUndoStack.clear();
        activity.scheduleStart(0);
        return activity.effectRedoStack.size() + activity.effectUndoStack.size();
    }

    @Override
    public int removeColorRange(ColorRange range) {
        // Removes the editor's newest effect and then drops one entry, preferring the redo stack,
        // which holds the newest effects.
        activity.videoEditer.deleteLastEffect();
        if (!activity.effectRedoStack.isEmpty()) {
            activity.effectRedoStack.pop();
        } else if (!activity.effectUndoStack.isEmpty()) {
            activity.effectUndoStack.pop();
        }
        activity.scheduleStart(0);
        return activity.effectRedoStack.size() + activity.effectUndoStack.size();
    }

    @Override
    public int addRange(EffectRange range) {
        // Pushed before the effect starts, so the stacks already include it when it begins playing
        // at the range's start time.
        activity.effectRedoStack.push(range);
        activity.resumeVideo();
        activity.videoEditer.startEffect(range.effect.type, range.colorRange.getStartTime());
        return activity.effectRedoStack.size() + activity.effectUndoStack.size();
    }

    @Override
    public int removeRange(EffectRange range) {
        // Only stops the effect at the range end; the stacks are left unchanged because the range
        // stays recorded.
        activity.pauseVideo();
        activity.videoEditer.stopEffect(range.effect.type, range.colorRange.getEndTime());
        return activity.effectRedoStack.size() + activity.effectUndoStack.size();
    }

    @Override
    public void reset() {
        // Shows only a hint toast and touches neither the stacks nor the editor.
        ToastUtils.show(activity.getBaseContext(), StringResourceIds.tx_effect_long_press);
    }

    @Override
    public void seek(int position) {
        // Seeks the preview and leaves it paused at the given position.
        activity.schedulePause(position);
    }
}
