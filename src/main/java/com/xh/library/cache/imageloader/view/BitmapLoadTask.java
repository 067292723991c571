/*
 * Background load for a plain bitmap that tries disk first, then the network. A disk hit is put
 * into the memory cache and delivered. On a miss, the connector response is decoded, cached in
 * memory if it produced a bitmap, and delivered. Only after delivery are the raw bytes written to
 * disk, so the view updates before the disk write.
 */
package com.xh.library.cache.imageloader.view;

import android.widget.ImageView;

import com.xh.library.cache.imageloader.DisplayOptions;
import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.cache.imageloader.LoadResult;
import com.xh.library.cache.imageloader.connector.ConnectResponse;

class BitmapLoadTask extends LoadTask {
    final BitmapLoader bitmapLoader;

    BitmapLoadTask(BitmapLoader loader, String key, CacheType cacheType,
            ImageView target, DisplayOptions listener) {
        super(loader, key, cacheType, target, listener);
        this.bitmapLoader = loader;
    }

    @Override
    public void execute() {
        // Returns null under ONLY_MEMORY; hasBitmap treats null as a miss, so the network path
        // runs.
        LoadResult result = bitmapLoader.loadDiskBitmap(key, cacheType);
        if (bitmapLoader.hasBitmap(result)) {
            bitmapLoader.saveBitmap(key, result.bitmap, cacheType);
            deliver(result);
        } else {
            ConnectResponse response = bitmapLoader.loadCacheEntry(key, cacheType);
            result = bitmapLoader.decodeEntry(response);
            boolean needsSaves = bitmapLoader.hasBitmap(result);
            if (needsSaves) {
                bitmapLoader.saveBitmap(key, result.bitmap, cacheType);
            }
            // Delivered even when decoding failed, so onLoadCompleted still passes the failure
            // info to the listener.
            deliver(result);
            // 只有成功读取了网络图片才去写入到Disk缓存
            if (needsSaves) {
                // response.data is known to be non-null here, because decoding it produced a
                // bitmap.
                bitmapLoader.writeDiskBytes(response.data, key, cacheType);
            }
        }
    }
}
