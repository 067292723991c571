/*
 * Disk-only load for SizedBitmapLoader through its sized loadDiskBitmap. A hit is put into the
 * memory cache; the result is delivered either way, with no network fallback.
 */
package com.xh.library.cache.imageloader.view;

import android.widget.ImageView;

import com.xh.library.cache.imageloader.DisplayOptions;
import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.cache.imageloader.LoadResult;

class SizedBitmapLoadTask extends LoadTask {
    final SizedBitmapLoader sizedLoader;

    SizedBitmapLoadTask(SizedBitmapLoader loader, String key,
            CacheType cacheType, ImageView target, DisplayOptions listener) {
        super(loader, key, cacheType, target, listener);
        this.sizedLoader = loader;
    }

    @Override
    public void execute() {
        LoadResult result = sizedLoader.loadDiskBitmap(key, cacheType);
        if (sizedLoader.hasBitmap(result)) {
            sizedLoader.saveBitmap(key, result.bitmap, cacheType);
        }
        deliver(result);
    }
}
