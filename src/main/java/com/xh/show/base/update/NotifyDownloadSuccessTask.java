/*
 * Runnable that, when run, hands a finished download file and its update info to the service's
 * download listeners.
 */
package com.xh.show.base.update;

import java.io.File;

class NotifyDownloadSuccessTask implements Runnable {

    final UpdateService service;
    final UpdateInfo info;
    final File file;

    NotifyDownloadSuccessTask(UpdateService service, UpdateInfo info, File file) {
        this.service = service;
        this.info = info;
        this.file = file;
    }

    @Override
    public void run() {
        service.notifyDownloadListeners(info, file);
    }
}
