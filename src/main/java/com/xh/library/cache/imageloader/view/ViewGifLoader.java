/*
 * Loads drawables and sets them directly as a view's background. loadGif queues a GifLoadTask
 * through submitTask, and displayResult applies the result only while the view's url tag still
 * matches the loaded url.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.ImageLoader;
import com.xh.library.cache.imageloader.LoadCallback;
import com.xh.library.cache.imageloader.MemoryCache;
import com.xh.library.cache.imageloader.connector.Connector;
import com.xh.library.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public class ViewGifLoader extends ImageViewLoader<Drawable, LoadCallback> {

    private static final String TAG = "ViewGifLoader";

    public ViewGifLoader(MemoryCache diskCache, DiskCache memoryCache, Connector connector,
                         ThreadPoolExecutor taskExecutor, Handler mainHandler) {
        super(diskCache, memoryCache, connector, taskExecutor, mainHandler);
    }

    @Override
    public void displayResult(String url, View view, LoadCallback callback, Drawable drawable) {
        // A null drawable leaves the background alone, but the callback still receives the url and
        // the null drawable. A stale result returns early and skips the callback too.
        if (view != null && hasDrawable(drawable)) {
            if (isDifferentTag(view, url)) {
                Logger.info(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            Logger.debug(TAG, "show back gif: " + url);
            view.setBackgroundDrawable(drawable);
        }
        if (callback != null) {
            callback.onLoaded(url, drawable);
        }
    }

    public void loadGif(String url, View view, LoadCallback callback, ImageLoader.CacheType type) {
        submitTask(view, new GifLoadTask(this, url, type, view, callback));
    }

    public boolean hasDrawable(Drawable drawable) {
        return drawable != null;
    }
}
