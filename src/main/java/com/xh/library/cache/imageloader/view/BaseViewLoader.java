/*
 * Adapts BaseLoader to targets that are views without adding logic of its own. getTask returns
 * whatever the subclass builds in getPendingTask, and onLoadCompleted hands each finished load to
 * displayResult. The remaining methods expose the base class's memory, disk, network and decode
 * steps under view-oriented names.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.Bitmap;
import android.os.Handler;

import com.xh.library.cache.imageloader.BitmapResult;
import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.cache.imageloader.MemoryCache;
import com.xh.library.cache.imageloader.connector.ConnectResponse;
import com.xh.library.cache.imageloader.connector.Connector;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 以View为目标的{@link BaseLoader}
 */
public abstract class BaseViewLoader<T, R, C> extends BaseLoader<T, R, C> {

    // 上次设置到View上的图片链接
    protected String previousUrl = "";

    /**
     * Passes the caches, connector, executor and handler straight to BaseLoader; this class keeps
     * no copy of them.
     */
    public BaseViewLoader(MemoryCache memoryCache, DiskCache diskCache,
            Connector connector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    /**
     * getTask returns this unchanged, so it is the only place where a view's task is built.
     */
    protected abstract Runnable getPendingTask(T target);

    /**
     * Every completed load arrives here through onLoadCompleted, with the loader's key passed in
     * as url.
     */
    public abstract void displayResult(String url, T target, C callback, R resource);

    @Override
    protected Runnable getTask(T target) {
        return getPendingTask(target);
    }

    @Override
    public void onLoadCompleted(String key, T target, C callback, R resource) {
        displayResult(key, target, callback, resource);
    }

    /**
     * 同isDifferentKey：链接为空或不同时返回true
     */
    protected static boolean isDifferentUrl(String url, String newUrl) {
        return isDifferentKey(url, newUrl);
    }

    /**
     * Keeps loadBitmap's argument order: the previously shown URL first, then the URL to load.
     */
    protected Bitmap loadMemoryBitmap(String previousUrl, String url, CacheType type) {
        return loadBitmap(previousUrl, url, type);
    }

    public ConnectResponse fetchRemote(String url, CacheType type) {
        return loadCacheEntry(url, type);
    }

    public BitmapResult decodeFromNetwork(ConnectResponse response) {
        return decode(response);
    }

    public byte[] loadMemoryBytes(String url, CacheType type) {
        return readMemoryBytes(url, type);
    }

    public byte[] loadDiskBytes(String url, CacheType type) {
        return readDiskBytes(url, type);
    }

    protected void putBytes(String url, byte[] data, CacheType type) {
        saveBytes(url, data, type);
    }

    /**
     * Unlike putBytes, the data comes before the url here, matching writeDiskBytes.
     */
    protected void putBytesToDisk(byte[] data, String url, CacheType type) {
        writeDiskBytes(data, url, type);
    }
}
