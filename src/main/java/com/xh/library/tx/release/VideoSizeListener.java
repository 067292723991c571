/*
 * Forwards the player's reported video width and height to ReleaseActivity.adjustVideoSize, which
 * resizes the preview surface to that aspect ratio.
 */
package com.xh.library.tx.release;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final ReleaseActivity activity;

    VideoSizeListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        activity.adjustVideoSize(width, height);
    }
}
