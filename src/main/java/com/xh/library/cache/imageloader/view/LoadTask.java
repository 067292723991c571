/*
 * Base Runnable for background loads. run checks that this task is still the one registered for
 * its target, lowers the thread priority, and calls execute. IOException and OutOfMemoryError are
 * logged and swallowed, so nothing is delivered in those cases. deliver repeats the ownership
 * check and posts a LoadCompletedTask, so onLoadCompleted runs on the handler's thread.
 */
package com.xh.library.cache.imageloader.view;

import android.os.SystemClock;

import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.util.Logger;

import java.io.IOException;

public abstract class LoadTask implements Runnable {
    final BaseLoader loader;
    protected final String key;
    protected final CacheType cacheType;
    protected final Object target;
    protected final Object callback;

    protected LoadTask(BaseLoader loader, String key, CacheType cacheType,
            Object target, Object callback) {
        this.loader = loader;
        this.key = key;
        this.cacheType = cacheType;
        this.target = target;
        this.callback = callback;
    }

    public abstract void execute() throws IOException;

    @Override
    public void run() {
        Runnable owner = loader.getTask(target);
        // A null owner (target without a task tag) lets the task run.
        if (null != owner && owner != this) {
            Logger.warn(
                    "BaseLoader",
                    SystemClock.elapsedRealtime()
                            + " | load other one, cancel this task.");
            return;
        }
        // The priority is not restored afterwards, so the pool thread keeps it for later tasks.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Logger.info("BaseLoader",
                SystemClock.elapsedRealtime() + " | start to load : " + key);
        try {
            execute();
        } catch (IOException e) {
            Logger.warn("BaseLoader", e);
        } catch (OutOfMemoryError e) {
            Logger.warn("BaseLoader", e);
        }
    }

    protected final void deliver(Object resource) {
        Runnable owner = loader.getTask(target);
        // Checked again because the view may have requested another url during the slow load.
        if (null != owner && owner != this) {
            Logger.warn(
                    "BaseLoader",
                    SystemClock.elapsedRealtime()
                            + " | load other one, cancel this callback.");
            return;
        }
        loader.handler.post(new LoadCompletedTask(loader, this, resource));
    }
}
