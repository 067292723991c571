/*
 * Edits video speed segments using two stacks. commitSpeedRange pushes each new segment onto
 * redoSpeeds as pending. confirmSpeeds moves pending segments onto undoSpeeds as saved, and
 * cancelSpeeds drops them. revertSpeed removes the newest pending segment, or the newest saved one
 * if none are pending. Every change re-applies the speed list, and the int-returning methods
 * report getSpeedCount.
 */
package com.xh.library.tx.edit;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.tx.edit.time.SpeedEditor;
import com.xh.library.tx.edit.view.ColorRange;

import java.util.Enumeration;

class SpeedRangeAdapter implements SpeedEditor {

    final VideoEditActivity activity;

    SpeedRangeAdapter(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancelSpeeds() {
        if (!activity.timeEditState.redoSpeeds.isEmpty()) {
            activity.timeEditState.redoSpeeds.clear();
            activity.applySpeedList();
        }
        activity.resumeVideo();
    }

    @Override
    public void confirmSpeeds() {
        if (!activity.timeEditState.redoSpeeds.isEmpty()) {
            // move the pending speeds over to the saved ones
            Enumeration<TXVideoEditConstants.TXSpeed> en = activity.timeEditState.redoSpeeds.elements();
            while (en.hasMoreElements()) {
                activity.timeEditState.undoSpeeds.push(en.nextElement());
            }
            activity.timeEditState.redoSpeeds.clear();
            // The list is re-applied only when something actually moved. Playback resumes in every
            // case.
            activity.applySpeedList();
        }
        activity.resumeVideo();
    }

    @Override
    public int resetSpeeds() {
        activity.timeEditState.undoSpeeds.clear();
        activity.timeEditState.redoSpeeds.clear();
        activity.applySpeedList();
        // Clearing both stacks removes every segment, so playback restarts from time zero.
        activity.scheduleStart(0);
        return activity.getSpeedCount();
    }

    @Override
    public int revertSpeed() {
        // Pending segments are undone before saved ones. When both stacks are empty, nothing is
        // removed, but the list is still re-applied and playback restarts.
        if (!activity.timeEditState.redoSpeeds.isEmpty()) {
            activity.timeEditState.redoSpeeds.pop();
        } else if (!activity.timeEditState.undoSpeeds.isEmpty()) {
            activity.timeEditState.undoSpeeds.pop();
        }
        activity.applySpeedList();
        activity.scheduleStart(0);
        return activity.getSpeedCount();
    }

    @Override
    public int startSpeedRange(int speed, ColorRange range) {
        // The speed and range are not used here; starting a range only resumes playback.
        activity.resumeVideo();
        return activity.getSpeedCount();
    }

    @Override
    public int commitSpeedRange(int speed, ColorRange range) {
        // Playback is paused before the segment is pushed and applied, then restarted at the
        // segment's clamped start.
        activity.pauseVideo();
        TXVideoEditConstants.TXSpeed s = new TXVideoEditConstants.TXSpeed();
        s.startTime = range.getStart();
        s.endTime = range.getEnd();
        s.speedLevel = speed;
        activity.timeEditState.redoSpeeds.push(s);
        activity.applySpeedList();
        activity.scheduleStart(activity.clampTime(s.startTime));
        return activity.getSpeedCount();
    }

    @Override
    public void addSpeedRange(ColorRange range, int speed) {
        activity.updateSpeedRange(range, speed);
    }

    @Override
    public void showPressHint() {
        ToastUtils.show(activity.getBaseContext(), StringResourceIds.tx_te_speed_long_press);
    }

    @Override
    public void setSpeedProgress(int progress) {
        // The progress value is passed straight through as the pause point.
        activity.schedulePause(progress);
    }
}
