/*
 * Holds one progress value and applies it to the audio activity's progress dialog when run, as
 * posted by AudioDownloadCallback.
 */
package com.xh.show.action;

class AudioProgressUpdater implements Runnable {

    final AudioDownloadCallback handler;
    final int progress;

    AudioProgressUpdater(AudioDownloadCallback handler, int progress) {
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {
        handler.activity.progressDialog.setProgress(progress);
    }
}
