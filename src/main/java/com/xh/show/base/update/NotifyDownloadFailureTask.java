/*
 * Runnable that tells the service's download listeners the update download failed, passing null in
 * place of a file.
 */
package com.xh.show.base.update;

class NotifyDownloadFailureTask implements Runnable {

    final UpdateService service;
    final UpdateInfo info;

    NotifyDownloadFailureTask(UpdateService service, UpdateInfo info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public void run() {
        service.notifyDownloadListeners(info, null);
    }
}
