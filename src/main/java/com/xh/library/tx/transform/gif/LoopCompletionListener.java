/*
 * Restarts the activity's player at clipStart whenever playback completes, so the chosen clip
 * loops.
 */
package com.xh.library.tx.transform.gif;

import android.media.MediaPlayer;

class LoopCompletionListener implements MediaPlayer.OnCompletionListener {

    final MakeGIFActivity activity;

    LoopCompletionListener(MakeGIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Skips the seek when the activity holds no player.
        if(activity.player != null) {
            activity.player.seekTo((int) activity.clipStart);
        }
    }
}
