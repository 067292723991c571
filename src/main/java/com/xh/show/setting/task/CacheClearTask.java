/*
 * Background cleaner. For each directory given to execute, it walks the whole tree, deletes files
 * last modified before cutoffTime, and removes their database records by absolute path. When the
 * work ends, onPostExecute calls the callback on the main thread through a weak reference, so a
 * callback that has been garbage-collected is skipped.
 */
package com.xh.show.setting.task;

import android.content.Context;
import android.os.AsyncTask;

import com.xh.service.database.MediaInfoDao;

import java.io.File;
import java.lang.ref.WeakReference;

public class CacheClearTask extends AsyncTask<File, Void, Void> {
    private long cutoffTime;

    private MediaInfoDao cacheStore;

    /**
     * Held weakly so a running task doesn't keep its caller in memory.
     */
    private WeakReference<ClearCallback> listenerRef;

    public CacheClearTask(Context context, long cutoff, ClearCallback callback) {
        cacheStore = MediaInfoDao.getInstance(context);
        cutoffTime = cutoff;
        listenerRef = new WeakReference<ClearCallback>(callback);
    }

    @Override
    protected Void doInBackground(File... params) {
        return clearFiles(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onFinished(aVoid);
    }

    protected Void clearFiles(File[] params) {
        for (File directory : params) {
            clearCache(directory, cutoffTime, cacheStore);
        }
        return null;
    }

    protected void onFinished(Void aVoid) {
        ClearCallback callback = listenerRef.get();
        if (callback != null) {
            callback.onCleared();
        }
    }

    /**
     * A task that has not started yet also counts as running; only FINISHED returns false.
     */
    public boolean isRunning() {
        AsyncTask.Status status = getStatus();
        return !AsyncTask.Status.FINISHED.equals(status);
    }

    /**
     * Directories are searched but never deleted themselves; only plain files reach the age test.
     */
    private static void clearCache(File directory, long cutoffTime, MediaInfoDao cacheStore) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                clearCache(file, cutoffTime, cacheStore);
            }
            return;
        }

        // The record is removed only if the delete succeeded. With cutoff 2000 ms, a file modified
        // at 1500 is deleted; one modified at exactly 2000 is kept, because the test is strict.
        if (directory.lastModified() < cutoffTime && directory.delete()) {
            cacheStore.deleteByLocalPath(directory.getAbsolutePath());
        }
    }
}
