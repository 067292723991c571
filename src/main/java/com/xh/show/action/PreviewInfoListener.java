/*
 * Shows the PreviewActivity loading bar while the MediaPlayer buffers, and hides it once buffering
 * ends or the first video frame renders.
 */
package com.xh.show.action;

import android.media.MediaPlayer;
import android.view.View;

class PreviewInfoListener implements MediaPlayer.OnInfoListener {

    final PreviewActivity activity;

    PreviewInfoListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.loadingBar.setVisibility(View.INVISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            activity.loadingBar.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            activity.loadingBar.setVisibility(View.INVISIBLE);
        }

        // Returning false reports the info as unhandled, since this listener only mirrors player
        // state in the UI.
        return false;
    }
}
