/*
 * Loads bitmaps and shows each one as a view's background, wrapped in a KeyedBitmapDrawable keyed
 * by its url so that shouldReload can recognise an image already on screen. Results come from
 * memory, from disk or from a decoded network response, each wrapped in a BitmapResult with a
 * LoadInfo. startLoad queues a ResultLoadTask through submitTask, and results reach the view
 * through displayResult, which forwards to showResult.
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
import com.xh.library.cache.imageloader.connector.ConnectResponse;
import com.xh.library.cache.imageloader.connector.Connector;
import com.xh.library.cache.imageloader.drawable.KeyedBitmapDrawable;
import com.xh.library.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewResultLoader
        extends ImageViewLoader<BitmapResult, BitmapCallback> {

    private static final String TAG = "ImageViewResultLoader";

    public ImageViewResultLoader(MemoryCache diskCache, DiskCache memoryCache, Connector connector,
                           ThreadPoolExecutor taskExecutor, Handler mainHandler) {
        super(diskCache, memoryCache, connector, taskExecutor, mainHandler);
    }

    public BitmapResult decodeResponse(ConnectResponse response) {
        return decodeFromNetwork(response);
    }

    public BitmapResult getFromMemory(String url, ImageLoader.CacheType type) {
        // Passes previousUrl, the url displaced by the last loadIfChanged call, along with the
        // requested url.
        Bitmap bitmap = loadMemoryBitmap(previousUrl, url, type);
        return new BitmapResult(bitmap, new LoadInfo(0L));
    }

    public BitmapResult getFromDisk(String url, ImageLoader.CacheType type) {
        // With ONLY_MEMORY the disk is not read and null is returned, which isValid treats as no
        // result.
        if (type == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }

        Bitmap bitmap = diskCache.loadBitmap(url);
        return new BitmapResult(bitmap, new LoadInfo(-1L));
    }

    public boolean isValid(BitmapResult result) {
        return result != null && result.isValid();
    }

    /**
     * Unlike showResult, this sets the background without checking the view's url tag. It returns
     * whether the result was valid and used.
     */
    public boolean deliverIfValid(String url, View view,  BitmapCallback callback, BitmapResult result) {
        if (isValid(result)) {
            setBitmapBackground(view, result.bitmap, url);
            if (callback != null) {
                callback.onLoaded(result.bitmap, view, url, result.info);
            }
            return true;
        }
        return false;
    }

    @Override
    public void displayResult(String url, View view, BitmapCallback callback, BitmapResult result) {
        showResult(url, view, callback, result);
    }

    /**
     * A stale result, where the view's url tag has since changed, returns before the callback, so
     * the callback is skipped as well. When the view is null or the result is invalid, nothing is
     * drawn but the callback still runs.
     */
    public void showResult(String url, View view, BitmapCallback callback, BitmapResult result) {
        if (view != null && isValid(result)) {
            if (isDifferentTag(view, url)) {
                Logger.info(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            Logger.debug(TAG, "show back bitmap: " + url);
            setBitmapBackground(view, result.bitmap, url);
        }
        if (callback != null) {
            callback.onLoaded(result.bitmap, view, url, result.info);
        }
    }

    public void startLoad(String url, View view, BitmapCallback callback, ImageLoader.CacheType type) {
        submitTask(view, new ResultLoadTask(this, url, type, view, callback));
    }

    /**
     * A recycled bitmap clears the background instead of being drawn. The url set as the
     * drawable's key is what shouldReload later compares with a new request.
     */
    private static void setBitmapBackground(View view, Bitmap bitmap, String url) {
        if (view == null || bitmap == null) {
            return;
        }

        if (bitmap.isRecycled()) {
            view.setBackgroundDrawable(null);
        } else {
            KeyedBitmapDrawable drawable;
            drawable = new KeyedBitmapDrawable(view.getResources(), bitmap);
            drawable.setKey(url);
            view.setBackgroundDrawable(drawable);
        }
    }

}
