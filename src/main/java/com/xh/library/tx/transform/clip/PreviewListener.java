/*
 * Ties preview playback to the activity. The reported time is divided by 1000 for the range bar
 * (5500 becomes 5), and each finished range triggers the next queued range.
 */
package com.xh.library.tx.transform.clip;

import com.tencent.ugc.TXVideoEditer;

class PreviewListener implements TXVideoEditer.TXVideoPreviewListener {
    final VideoTransformActivity activity;

    PreviewListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewProgress(int time) {
        int position = time / 1000;
        activity.rangeProgressBar.setProgress(position);
    }

    @Override
    public void onPreviewFinished() {
        activity.playNextRange();
    }
}
