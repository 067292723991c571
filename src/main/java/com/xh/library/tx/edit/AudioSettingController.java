/*
 * Applies audio-dialog changes to the activity's stored settings and to its video editor, marking
 * the edit as modified after each change.
 */
package com.xh.library.tx.edit;

class AudioSettingController implements AudioSettingListener {

    final VideoEditActivity activity;

    AudioSettingController(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoVolumeChanged(int newVolume) {
        activity.originalVolume = newVolume;
        // Slider values 0–100 become an editor gain of 0.0–1.0, e.g. 50 becomes 0.5.
        activity.videoEditer.setVideoVolume(activity.originalVolume / 100.0f);
        activity.markModified();
    }

    @Override
    public void onBgmVolumeChanged(int newVolume) {
        activity.bgmVolume = newVolume;
        activity.videoEditer.setBGMVolume(activity.bgmVolume / 100.0f);
        activity.markModified();
    }

    @Override
    public void onBgmStartChanged(long newStart) {
        long duration = activity.videoInfo.duration;
        // Clamps the start so that the music still covers the whole video. For example, a 10000 ms
        // video with 30000 ms music and a requested start of 25000 gets a start of 20000.
        if (newStart + duration > activity.bgmDuration) {
            newStart = activity.bgmDuration - duration;
        }
        activity.bgmStartTime = newStart;
        // The music window ends at start plus video duration, and playback then restarts from 0 so
        // the change can be heard.
        activity.videoEditer.setBGMStartTime(newStart, duration + newStart);
        activity.scheduleStart(0);
        activity.markModified();
    }
}
