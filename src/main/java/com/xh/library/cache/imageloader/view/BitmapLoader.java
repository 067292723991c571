/*
 * Loads bitmaps into ImageViews. load wraps a request in a BitmapLoadTask and passes it to
 * executeTask; the result returns on the handler through onLoadCompleted, which calls showBitmap.
 * showBitmap installs a KeyedBitmapDrawable only while the view's tagged url still equals the
 * result's key. tryShow is the synchronous path for a result already in hand, such as one from
 * loadLocalBitmap. Memory results carry LoadInfo(0) and disk results LoadInfo(-1).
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
import com.xh.library.cache.imageloader.connector.ConnectResponse;
import com.xh.library.cache.imageloader.connector.Connector;
import com.xh.library.cache.imageloader.drawable.KeyedBitmapDrawable;
import com.xh.library.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public class BitmapLoader extends
        ImageViewBaseLoader<LoadResult, DisplayOptions> {

    public BitmapLoader(LruBitmapCache memoryCache, DiskCache diskCache,
            Connector fetcher, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    /**
     * 从内存中加载位图数据
     */
    public LoadResult loadLocalBitmap(String url, CacheType cacheType) {
        // Uses the loader's key field, not a parameter: after loadIfChanged(url, view) it holds
        // the view's previous url, and memory is searched with that and url.
        Bitmap bitmap = loadBitmap(key, url, cacheType);
        return new LoadResult(bitmap, new LoadInfo(0));
    }

    /**
     * 从磁盘中加载位图数据
     */
    public LoadResult loadDiskBitmap(String url, CacheType cacheType) {
        if (cacheType == CacheType.ONLY_MEMORY) {
            // Returns null rather than an empty result; hasBitmap handles both.
            return null;
        }
        Bitmap bitmap = diskCache.decodeBitmap(url);
        return new LoadResult(bitmap, new LoadInfo(-1));
    }

    /**
     * 解析网络返回的图片数据
     */
    public LoadResult decodeEntry(ConnectResponse response) {
        return decode(response);
    }

    /**
     * 是否已经包含对应图片
     */
    public boolean hasBitmap(LoadResult result) {
        return null != result && result.isValid();
    }

    /**
     * 尝试显示对应的位图数据到目标View中
     */
    public boolean tryShow(String key, ImageView target,
            DisplayOptions listener, LoadResult result) {
        // Unlike showBitmap, the view's url tag is not checked, and the listener hears only about
        // successes.
        if (hasBitmap(result)) {
            setBitmap(target, result.bitmap, key);
            if (null != listener) {
                listener.onDisplayed(result.bitmap, target, key, result.info);
            }
            return true;
        }
        return false;
    }

    public void showBitmap(String key, ImageView target,
            DisplayOptions listener, LoadResult result) {
        if (null != target && hasBitmap(result)) {
            // A result for a url the view no longer wants is dropped, and the listener is not told
            // either.
            if (isTaggedKeyChanged(target, key)) {
                Logger.warn("ImageViewResultLoader",
                        "LoadImage: loading new one, no need set ImageDrawable.");
                return;
            } else {
                Logger.debug("ImageViewResultLoader",
                        "show bitmap: " + key);
                setBitmap(target, result.bitmap, key);
            }
        }
        // Still reached when the target is null or no bitmap was loaded, so failures reach the
        // listener.
        if (null != listener) {
            listener.onDisplayed(result.bitmap, target, key, result.info);
        }
    }

    public void load(String url, ImageView target, DisplayOptions listener,
            CacheType cacheType) {
        executeTask(target, new BitmapLoadTask(this, url, cacheType, target,
                listener));
    }

    @Override
    public void onLoadCompleted(String key, ImageView target,
            DisplayOptions callback, LoadResult resource) {
        showBitmap(key, target, callback, resource);
    }

    /**
     * 设置位图数据到ImageView中
     */
    protected static void setBitmap(ImageView target, Bitmap bitmap, String key) {
        if (null == target) {
            return;
        }
        // A null or recycled bitmap clears the view rather than leaving an older image showing.
        if (null != bitmap && !bitmap.isRecycled()) {
            KeyedBitmapDrawable drawable = new KeyedBitmapDrawable(
                    target.getResources(), bitmap);
            drawable.setKey(key);
            target.setImageDrawable(drawable);
        } else {
            target.setImageDrawable(null);
        }
    }
}
