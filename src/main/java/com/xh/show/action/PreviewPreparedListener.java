/*
 * When the player is prepared, stores its duration on the activity and uses it as the maximum of
 * both the seek bar and the progress bar.
 */
package com.xh.show.action;

import android.media.MediaPlayer;

class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {

    final PreviewActivity activity;

    PreviewPreparedListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.duration = mp.getDuration();

        // A duration of 0 or less leaves both bars untouched and posts no message 1, but
        // updateProgress still runs.
        if (activity.duration > 0) {
            activity.seekBar.setMax(activity.duration);
            activity.seekBar.setProgress(0);
            activity.progressBar.setMax(activity.duration);
            activity.progressBar.setProgress(0);
            activity.handler.sendEmptyMessageDelayed(1, 100L);
        }

        activity.updateProgress();
    }
}
