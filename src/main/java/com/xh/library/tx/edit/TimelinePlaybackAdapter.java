/*
 * Maps each time-effect choice to the matching activity mode: none to play, then speed, repeat or
 * reverse.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.time.TimeEffectCallback;

class TimelinePlaybackAdapter implements TimeEffectCallback {

    final VideoEditActivity activity;

    TimelinePlaybackAdapter(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoneSelected() {
        activity.enterPlayMode();
    }

    @Override
    public void onSpeedSelected() {
        activity.enterSpeedMode();
    }

    @Override
    public void onRepeatSelected() {
        activity.enterRepeatMode();
    }

    @Override
    public void onReverseSelected() {
        activity.enterReverseMode();
    }
}
