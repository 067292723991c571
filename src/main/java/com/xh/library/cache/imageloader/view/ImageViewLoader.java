/*
 * Keeps per-view loading state in View tags, so that a reused view only shows the result of its
 * latest request. Three fixed tag keys hold the requested url, the queued task and the time of the
 * last request. loadIfChanged swaps in the new url tag and then asks shouldReload. shouldReload
 * reloads when the url changed and skips when the background already holds a valid KeyedDrawable
 * for that url. Otherwise it throttles repeats that arrive within 500 ms. submitTask drops the
 * view's still-queued task before queuing a new one, and subclasses use isDifferentTag to discard
 * results whose url no longer matches the view.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.MemoryCache;
import com.xh.library.cache.imageloader.connector.Connector;
import com.xh.library.cache.imageloader.drawable.KeyedDrawable;
import com.xh.library.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

abstract public class ImageViewLoader<Resource, Callback> extends BaseViewLoader<View, Resource,
        Callback> {

    private static final String TAG = "ImageViewLoader";

    // View tag keys for the pending task, the requested url and the time of the last request
    private static final int IMAGE_LOADER_LOADING_TAG_ID = -15728639;
    private static final int IMAGE_LOADER_URL_TAG_ID = -15728640;
    private static final int IMAGE_LOADER_LOADING_TIME_TAG_ID = -16777214;

    public ImageViewLoader(MemoryCache diskCache, DiskCache memoryCache, Connector connector,
                           ThreadPoolExecutor taskExecutor, Handler mainHandler) {
        super(diskCache, memoryCache, connector, taskExecutor, mainHandler);
    }

    /**
     * A null view or an empty url returns false without touching any tag. Otherwise the url tag is
     * replaced before the decision, so later isDifferentTag checks already see this url, and
     * previousUrl keeps the url it displaced.
     */
    public boolean loadIfChanged(String urlStr, View view, Callback callback) {
        if (view != null && !TextUtils.isEmpty(urlStr)) {
            previousUrl = swapUrlTag(view, urlStr);
            return shouldReload(view, previousUrl, urlStr);
        }
        return false;
    }

    /**
     * Once the executor is shut down nothing is queued and the view's task tag stays as it was.
     * The executor's remove only succeeds while the old task is still waiting in the queue, so a
     * task that has already started keeps running.
     */
    protected final void submitTask(View view, Runnable task) {
        if (executor.isShutdown()) {
            return;
        }
        Runnable prevTask = getPendingTask(view);
        if (prevTask != null) {
            if (executor.remove(prevTask)) {
                Logger.info(TAG, SystemClock.elapsedRealtime() + " | cancel last load task .");
            }
        }
        view.setTag(IMAGE_LOADER_LOADING_TAG_ID, task);
        executor.execute(task);
    }

    @Override
    protected Runnable getPendingTask(View view) {
        if (view == null) {
            return null;
        }
        Object task = view.getTag(IMAGE_LOADER_LOADING_TAG_ID);
        // Any tag value that is not a Runnable is treated as no pending task.
        if (task == null || !(task instanceof Runnable)) {
            return null;
        }
        return (Runnable) task;
    }

    /**
     * Returns an empty string when the view held no String url tag, as on the first request for
     * that view.
     */
    protected String swapUrlTag(View view, String url) {
        Object tag = view.getTag(IMAGE_LOADER_URL_TAG_ID);
        view.setTag(IMAGE_LOADER_URL_TAG_ID, url);
        if (tag == null || !(tag instanceof String)) {
            return "";
        }
        return tag.toString();
    }

    /**
     * The time tag is overwritten on every call, even one that returns false, so the 500 ms window
     * always counts from the latest request. A view with no Long time tag yet, such as on its
     * first request, always reloads.
     */
    protected boolean shouldReload(View view, String previousUrl, String url) {
        Object lastLoadTimeTag = view.getTag(IMAGE_LOADER_LOADING_TIME_TAG_ID);
        long currentTime = System.currentTimeMillis();
        view.setTag(IMAGE_LOADER_LOADING_TIME_TAG_ID, currentTime);
        if (lastLoadTimeTag != null && lastLoadTimeTag instanceof Long) {
            if (isDifferentUrl(previousUrl, url)) {
                return true;
            }
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof KeyedDrawable) {
                String drawableUrl = ((KeyedDrawable)drawable).getKey();
                if (!isDifferentUrl(drawableUrl, url) && ((KeyedDrawable)drawable).isValid()) {
                    return false;
                }
            }

            // requests repeated within 500 ms are not reloaded
            long diff = currentTime - (long) lastLoadTimeTag;
            return diff > 500;
        }
        return true;
    }

    /**
     * A view with no String url tag counts as different, so a result arriving for it is dropped by
     * the callers.
     */
    protected static boolean isDifferentTag(View view, String url) {
        Object tag = view.getTag(IMAGE_LOADER_URL_TAG_ID);
        if (tag == null || !(tag instanceof String)) {
            return true;
        }
        return isDifferentUrl((String) tag, url);
    }

}
