/*
 * Forwards editor preview callbacks to the activity: progress updates the bar and time label, and
 * a finished preview is stopped and restarted from zero, so it loops.
 */
package com.xh.library.tx.album;

import com.tencent.ugc.TXVideoEditer;

class PreviewListener
    implements TXVideoEditer.TXVideoPreviewListener {
  final AlbumActivity activity;

  PreviewListener(AlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPreviewProgress(int i) {
    activity.updatePreviewProgress(i/1000);
  }

  @Override
  public void onPreviewFinished() {
    activity.stopVideo();
    activity.resumeVideo();
  }

}
