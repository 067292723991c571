/*
 * Runs on the UI thread once a download ends: it closes the audio activity's progress dialog, then
 * either returns the file's Uri as the result or shows a fetch error toast.
 */
package com.xh.show.action;

import android.net.Uri;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;

import java.io.File;

class AudioDownloadFinisher implements Runnable {

    final AudioDownloadCallback handler;
    final File file;

    AudioDownloadFinisher(AudioDownloadCallback handler, File file) {
        this.handler = handler;
        this.file = file;
    }

    @Override
    public void run() {
        handler.activity.progressDialog.dismiss();

        // A null file or one missing from disk counts as failure, and the activity stays open.
        if (file != null && file.exists()) {
            handler.activity.finishWithResult(Uri.fromFile(file));
        } else {
            ToastUtils.show(handler.activity.getBaseContext(), R.string.qn_error_fetch_media);
        }
    }
}
