/*
 * Copies one file to another path on a background thread and reports the start and the result to a
 * weakly held listener. Callers pass the source path and then the destination path to execute.
 * onPreExecute calls onSaveStart on the main thread, doInBackground streams the bytes, and
 * onPostExecute passes the destination File to onSaveFinish, or null after any failure. If the
 * listener has been garbage-collected, both callbacks are skipped.
 */
package com.xh.widget.share;

import android.os.AsyncTask;

import com.xh.library.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class FileSaver extends AsyncTask<String, Void, File> {

    /**
     * Weak, so a running task does not keep its listener reachable; get() may return null by the
     * time a callback runs.
     */
    private WeakReference<OnSavedListener> listenerReference;

    public FileSaver(OnSavedListener listener) {
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        OnSavedListener listener = listenerReference.get();
        if (listener != null) {
            listener.onSaveStart();
        }
    }

    @Override
    protected File doInBackground(String... params) {
        File srcFile = new File(params[0]);
        File destFile = new File(params[1]);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(srcFile));
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            // Copies in 8192-byte chunks: a 20000-byte file reads 8192, 8192 and 3616 bytes, and
            // then -1 ends the loop.
            final byte[] b = new byte[8192];
            int read;
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
            // Flushing here lets a write error reach the catch block and yield null, instead of
            // surfacing only when the stream is closed in the finally block.
            out.flush();
            return destFile;
        } catch (Exception e) {
            Logger.log("FileSaver", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.log("FileSaver", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.log("FileSaver", e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        OnSavedListener listener = listenerReference.get();
        if (listener != null) {
            listener.onSaveFinish(file);
        }
    }

    public interface OnSavedListener {

        void onSaveStart();

        void onSaveFinish(File file);
    }
}
