/*
 * Loads images decoded into Drawables into ImageViews. load queues a DrawableLoadTask through
 * executeTask. onLoadCompleted runs on the handler and sets the drawable only when it is non-null
 * and the view's tagged url still equals this key. It then notifies the DisplayListener, except
 * when the url changed, where it returns before the listener.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.DisplayListener;
import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.cache.imageloader.LruBitmapCache;
import com.xh.library.cache.imageloader.connector.Connector;
import com.xh.library.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public class DrawableImageViewLoader extends
        ImageViewBaseLoader<Drawable, DisplayListener> {

    public DrawableImageViewLoader(LruBitmapCache memoryCache,
            DiskCache diskCache, Connector fetcher, ThreadPoolExecutor executor,
            Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    @Override
    public void onLoadCompleted(String key, ImageView target,
            DisplayListener callback, Drawable resource) {
        if (null != target) {
            if (isValidDrawable(resource)) {
                // The view was asked for another url while this one loaded, so both the drawable
                // and the callback are skipped.
                if (isTaggedKeyChanged(target, key)) {
                    Logger.warn("ImageViewResultLoader",
                            "Load Gif Image: loading new one, no need set ImageDrawable.");
                    return;
                } else {
                    Logger.debug("ImageViewResultLoader",
                            "show gif image: " + key);
                    target.setImageDrawable(resource);
                }
            }
        }
        // Also reached with a null drawable, so the listener learns of failed decodes.
        if (null != callback) {
            callback.onDisplayed(key, resource);
        }
    }

    /**
     * 加载GIF图片
     */
    public void load(String url, ImageView target, DisplayListener callback,
            CacheType cacheType) {
        executeTask(target, new DrawableLoadTask(this, url, cacheType, target,
                callback));
    }

    public boolean isValidDrawable(Drawable drawable) {

        // Only null is rejected; any decoded drawable counts as displayable.
        boolean success = drawable != null;
        return success;
    }
}
