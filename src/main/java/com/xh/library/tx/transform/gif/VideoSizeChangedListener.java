/*
 * Forwards each video size change that the player reports to the activity's resizeSurface, passing
 * the new width and height.
 */
package com.xh.library.tx.transform.gif;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    final MakeGIFActivity activity;

    VideoSizeChangedListener(MakeGIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        activity.resizeSurface(width, height);
    }
}
