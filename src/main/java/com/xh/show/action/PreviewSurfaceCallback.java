/*
 * Ties the media player to the surface's lifetime: a player is created each time the surface is
 * created and stopped when the surface is destroyed, while size changes are ignored.
 */
package com.xh.show.action;

import android.view.SurfaceHolder;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {

    final PreviewActivity activity;

    PreviewSurfaceCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.player = activity.createPlayer(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player can still be null here, so stop is skipped in that case.
        if (activity.player != null) {
            activity.player.stop();
        }
    }
}
