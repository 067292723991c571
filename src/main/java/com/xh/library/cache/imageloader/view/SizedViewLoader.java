/*
 * Result loader whose disk reads return bitmaps sized to the dimensions given in setSize, or
 * full-size bitmaps when no size is set. Its loads run as SizedLoadTask, which does not use the
 * network. getFromDisk reads the width and height fields when the task runs, so setSize must be
 * called before startLoad for a load to use the new size.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.xh.library.cache.imageloader.BitmapCallback;
import com.xh.library.cache.imageloader.BitmapResult;
import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.ImageLoader;
import com.xh.library.cache.imageloader.LoadInfo;
import com.xh.library.cache.imageloader.MemoryCache;
import com.xh.library.cache.imageloader.connector.Connector;

import java.util.concurrent.ThreadPoolExecutor;

public class SizedViewLoader extends ImageViewResultLoader {

    public SizedViewLoader(MemoryCache diskCache, DiskCache memoryCache, Connector connector,
                            ThreadPoolExecutor taskExecutor, Handler mainHandler) {
        super(diskCache, memoryCache, connector, taskExecutor, mainHandler);
    }

    /**
     * Both fields default to 0, which selects the full-size path in getFromDisk.
     */
    private int width;
    private int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public BitmapResult getFromMemory(String url, ImageLoader.CacheType type) {
        Bitmap bitmap = loadMemoryBitmap(previousUrl, url, type);
        return new BitmapResult(bitmap, new LoadInfo(0L));
    }

    @Override
    public BitmapResult getFromDisk(String url, ImageLoader.CacheType type) {
        Bitmap bitmap = null;
        // Both dimensions must be positive. For example, setSize(200, 0) falls back to
        // loadFullBitmap.
        if (width > 0 && height > 0) {
            bitmap = diskCache.loadBitmap(url, width, height);
        } else {
            bitmap = diskCache.loadFullBitmap(url);
        }
        // The bitmap is null on a cache miss, but a result object is still returned, so callers
        // check it with isValid rather than testing for null.
        return new BitmapResult(bitmap, new LoadInfo(-1L));
    }

    @Override
    public void startLoad(String url, View view, BitmapCallback callback, ImageLoader.CacheType type) {
        submitTask(view, new SizedLoadTask(this, url, type, view, callback));
    }
}
