/*
 * Runnable that LoadTask.deliver posts to the loader's handler. It copies key, target and callback
 * from the task when created, then passes them with the resource to onLoadCompleted on the
 * handler's thread.
 */
package com.xh.library.cache.imageloader.view;

import com.xh.library.util.Logger;

public class LoadCompletedTask implements Runnable {
    final BaseLoader loader;
    protected final String key;
    protected final Object target;
    protected final Object callback;
    protected final Object resource;

    protected LoadCompletedTask(BaseLoader loader, LoadTask task,
            Object resource) {
        this.loader = loader;
        key = task.key;
        target = task.target;
        callback = task.callback;
        this.resource = resource;
    }

    @Override
    public void run() {
        Logger.info("BaseLoader",
                "load completed callback : " + key);
        loader.onLoadCompleted(key, target, callback, resource);
    }
}
