package com.xh.library.tx.edit;

import com.xh.library.tx.edit.time.TimeEffectCallback;

class TimelinePlaybackAdapter implements TimeEffectCallback {

    final VideoEditActivity activity;

    TimelinePlaybackAdapter(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.enterPlayMode();
    }

    @Override
    public void onConfirm() {
        activity.enterSpeedMode();
    }

    @Override
    public void onAddRepeat() {
        activity.enterRepeatMode();
    }

    @Override
    public void onRemoveRepeat() {
        activity.enterReverseMode();
    }
}
