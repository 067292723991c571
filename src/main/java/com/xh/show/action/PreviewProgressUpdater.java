/*
 * Holds one progress value and writes it to the preview activity's progress dialog when run.
 */
package com.xh.show.action;

class PreviewProgressUpdater implements Runnable {

    final PreviewActivity handler;
    final int progress;

    PreviewProgressUpdater(PreviewActivity handler, int progress) {
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {
        handler.progressDialog.setProgress(progress);
    }
}
