/*
 * Passes every width and height the player reports to the activity's adjustSurfaceSize.
 */
package com.xh.show.action;

import android.media.MediaPlayer;

class PreviewVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final PreviewActivity activity;

    PreviewVideoSizeListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        activity.adjustSurfaceSize(width, height);
    }
}
