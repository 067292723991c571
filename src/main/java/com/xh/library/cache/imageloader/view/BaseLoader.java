/*
 * Shared base for loaders, holding the memory cache, disk cache, network connector, executor and
 * result handler. Subclasses supply getTask, which reports the task currently owned by a target;
 * tasks use it to drop stale work. Every cache helper checks CacheType: ONLY_SDCARD bypasses the
 * memory cache and ONLY_MEMORY bypasses the disk cache. decode turns a network response into a
 * LoadResult, and isDifferentKey is the key comparison used when deciding whether a view needs a
 * new image.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.LoadInfo;
import com.xh.library.cache.imageloader.LoadResult;
import com.xh.library.cache.imageloader.MemoryCache;
import com.xh.library.cache.imageloader.connector.ConnectResponse;
import com.xh.library.cache.imageloader.connector.Connector;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseLoader<Target, Resource, Callback> implements
        LoadCallback<Target, Resource, Callback> {

    protected final MemoryCache memoryCache;
    protected final DiskCache diskCache;
    protected final Connector fetcher;
    protected final ThreadPoolExecutor executor;
    protected final Handler handler;
    // 上次设置到View上的图片链接
    protected String key;

    public BaseLoader(MemoryCache memoryCache, DiskCache diskCache,
            Connector fetcher, ThreadPoolExecutor executor, Handler handler) {
        // Starting empty makes loadBitmap fall back to the url-only memory lookup.
        this.key = "";
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.fetcher = fetcher;
        this.executor = executor;
        this.handler = handler;
    }

    /**
     * Returns the task registered for the target, or null; LoadTask.run and deliver compare it
     * with themselves.
     */
    protected abstract Runnable getTask(Target target);

    /**
     * 加载网络图片
     */
    public final ConnectResponse loadCacheEntry(String key,
            CacheType cacheType) {
        // cacheType is not consulted here: this always goes to the connector, and normalizeKey
        // passes the key through unchanged.
        return fetcher.fetch(normalizeKey(key));
    }

    /**
     * 加载图片(使用给定key获取从缓存中加载,如果没有再对url进行加载)
     */
    protected Bitmap loadBitmap(String key, String url, CacheType cacheType) {
        // A null return tells the caller to fall back to disk or network.
        if (TextUtils.isEmpty(url) || cacheType == CacheType.ONLY_SDCARD) {
            return null;
        }
        // With a key, the two-argument lookup is used; with an empty key, only the url is looked
        // up.
        return TextUtils.isEmpty(key) ? memoryCache.getBitmap(url) : memoryCache.getBitmap(key, url);
    }

    /**
     * 保存图片数据到缓存
     */
    protected void saveBytes(String key, byte[] data, CacheType cacheType) {
        if (TextUtils.isEmpty(key) || cacheType == CacheType.ONLY_SDCARD) {
            return;
        }
        // A null payload is ignored rather than stored.
        if (null != data) {
            memoryCache.putBytes(key, data);
        }
    }

    protected void saveBitmap(String key, Bitmap bitmap, CacheType cacheType) {
        if (TextUtils.isEmpty(key) || cacheType == CacheType.ONLY_SDCARD) {
            return;
        }
        if (null != bitmap) {
            memoryCache.putBitmap(key, bitmap);
        }
    }

    /**
     * 通过给定的key从内存缓存中读取图片数据
     */
    public byte[] readMemoryBytes(String key, CacheType cacheType) {
        if (TextUtils.isEmpty(key) || cacheType == CacheType.ONLY_SDCARD) {
            return null;
        }
        return memoryCache.readBytes(key);
    }

    /**
     * 通过给定的key从磁盘中读取图片数据
     */
    public byte[] readDiskBytes(String key, CacheType cacheType) {
        // 如果设置为仅仅内存缓存,则忽略从磁盘读取
        if (cacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        // ONLY_SDCARD and every other type except ONLY_MEMORY read from disk.
        return diskCache.read(key);
    }

    protected void writeDiskBytes(byte[] data, String key, CacheType cacheType) {
        // 如果设置为仅仅内存缓存,则忽略写入到磁盘
        if (cacheType == CacheType.ONLY_MEMORY) {
            return;
        }
        diskCache.write(data, key);
    }

    /**
     * Static and synchronized on the class, so decodes from all loader instances run one at a
     * time.
     */
    protected static synchronized LoadResult decode(ConnectResponse response) {
        LoadResult result;
        if (null != response && response.isSuccess()) {
            // decodeByteArray returns null for undecodable bytes; the result then holds a null
            // bitmap alongside the response length.
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0,
                    response.data.length);
            result = new LoadResult(bitmap, new LoadInfo(response.length,
                    response.statusCode, ""));
        } else {
            // Failures carry -2 as length, with -1 as status when no response exists at all.
            int code = null == response ? -1 : response.statusCode;
            result = new LoadResult(null, new LoadInfo(-2, code, ""));
        }
        return result;
    }

    /**
     * 根据给定键值返回对应的资源键
     */
    protected static String normalizeKey(String key) {
        return key;
    }

    public static boolean isDifferentKey(String key, String newKey) {
        // Either key empty counts as different, so isDifferentKey("", "") is true and an empty key
        // never matches.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(newKey)) {
            return true;
        }
        // Cheap length check before equals; "a.jpg" versus "ab.jpg" returns true here without
        // comparing characters.
        if (key.length() != newKey.length()) {
            return true;
        }
        if (key.equals(newKey)) {
            return false;
        }
        return true;
    }
}
