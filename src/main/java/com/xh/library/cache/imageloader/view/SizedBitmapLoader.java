/*
 * BitmapLoader variant whose disk reads use a size set by setSize. When width and height are both
 * positive, the disk cache decodes to that size; otherwise the bitmap is read as stored. load
 * queues a SizedBitmapLoadTask, so this loader never fetches from the network. The size is shared
 * by every later load on the same instance.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.DisplayOptions;
import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.cache.imageloader.LoadInfo;
import com.xh.library.cache.imageloader.LoadResult;
import com.xh.library.cache.imageloader.LruBitmapCache;
import com.xh.library.cache.imageloader.connector.Connector;

import java.util.concurrent.ThreadPoolExecutor;

public class SizedBitmapLoader extends BitmapLoader {

    private int width;
    private int height;

    public SizedBitmapLoader(LruBitmapCache memoryCache, DiskCache diskCache,
            Connector fetcher, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public LoadResult loadLocalBitmap(String url, CacheType cacheType) {
        // Same lookup as the parent, using the loader's key field.
        Bitmap bitmap = loadBitmap(key, url, cacheType);
        return new LoadResult(bitmap, new LoadInfo(0));
    }

    @Override
    public LoadResult loadDiskBitmap(String url, CacheType cacheType) {
        Bitmap bitmap;
        // Both must be positive: width 100 with height 0 falls back to readBitmap. Unlike the
        // parent, cacheType is ignored, so disk is read even under ONLY_MEMORY.
        if (width > 0 && height > 0) {
            bitmap = diskCache.decodeBitmap(url, width, height);
        } else {
            bitmap = diskCache.readBitmap(url);
        }
        return new LoadResult(bitmap, new LoadInfo(-1));
    }

    @Override
    public void load(String url, ImageView target, DisplayOptions options,
            CacheType cacheType) {
        executeTask(target, new SizedBitmapLoadTask(this, url, cacheType,
                target, options));
    }
}
