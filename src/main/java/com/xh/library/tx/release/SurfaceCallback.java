/*
 * Ties the preview player to the SurfaceView's lifetime. A new player is built each time the
 * surface is created and is stopped when the surface is destroyed, while video size is handled
 * separately by VideoSizeListener.
 */
package com.xh.library.tx.release;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final ReleaseActivity activity;

    SurfaceCallback(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each time the surface is created, the activity's player field is replaced with a new
        // player.
        activity.player = activity.createPlayer(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (activity.player != null) activity.player.stop();
    }
}
