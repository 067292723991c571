/*
 * Converts preview time from milliseconds into whole seconds for the progress bar and for
 * whichever dialog is showing, and loops playback when the preview ends.
 */
package com.xh.library.tx.edit;

import com.tencent.ugc.TXVideoEditer.TXVideoPreviewListener;
import com.xh.library.util.Logger;

class PreviewProgressListener implements TXVideoPreviewListener {

    final VideoEditActivity activity;

    PreviewProgressListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewProgress(int time) {
        // The effect dialog takes precedence: when both dialogs are visible, only the effect
        // dialog gets the position.
        if (activity.effectDialog != null && activity.effectDialog.isVisible()) {
            // Integer division truncates, e.g. 2999 ms becomes 2 seconds.
            int seconds = time / 1000;
            activity.effectDialog.setPlayProgress(seconds);
        } else if (activity.speedDialog != null && activity.speedDialog.isVisible()) {
            int seconds = time / 1000;
            activity.speedDialog.onProgressSelected(seconds);
        }
        activity.progressBar.setProgress(time / 1000);
    }

    @Override
    public void onPreviewFinished() {
        // Stopping and then resuming restarts the preview, so playback loops.
        activity.stopVideo();
        Logger.d("VideoEditActivity", "[FINISHED VIDEO]");
        activity.resumeVideo();
    }
}
