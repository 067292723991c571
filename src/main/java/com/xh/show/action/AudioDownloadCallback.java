/*
 * Relays download events to the audio activity, wrapping each progress value and the final file in
 * a Runnable posted through runOnUiThread so the dialog and result work run on the UI thread.
 */
package com.xh.show.action;

import com.xh.show.base.download.DownloadCallback;

import java.io.File;

class AudioDownloadCallback implements DownloadCallback {

    final AudioActivity activity;

    AudioDownloadCallback(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        activity.runOnUiThread(new AudioProgressUpdater(this, progress));
    }

    @Override
    public void onComplete(File file) {
        activity.runOnUiThread(new AudioDownloadFinisher(this, file));
    }
}
