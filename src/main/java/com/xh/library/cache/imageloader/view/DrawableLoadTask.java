/*
 * Background load that works on raw bytes, trying the memory byte cache, then disk, then the
 * network. Bytes found anywhere are stored in the memory byte cache, decoded by ImageDecoder with
 * the view's resources, and delivered. Network bytes are also written to disk after delivery.
 */
package com.xh.library.cache.imageloader.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.xh.library.cache.imageloader.DisplayListener;
import com.xh.library.cache.imageloader.ImageDecoder;
import com.xh.library.cache.imageloader.ImageLoader.CacheType;
import com.xh.library.cache.imageloader.connector.ConnectResponse;

class DrawableLoadTask extends LoadTask {
    final DrawableImageViewLoader drawableLoader;

    DrawableLoadTask(DrawableImageViewLoader loader, String key,
            CacheType cacheType, ImageView target, DisplayListener listener) {
        super(loader, key, cacheType, target, listener);
        this.drawableLoader = loader;
    }

    @Override
    public void execute() {
        // Stays null without a target and is passed to the decoder as is.
        Resources resources = null;
        if (null != target) {
            resources = ((ImageView) target).getResources();
        }
        byte[] data = drawableLoader.readMemoryBytes(key, cacheType);
        if (null == data) {
            data = drawableLoader.readDiskBytes(key, cacheType);
        }
        if (null == data) {
            ConnectResponse response = drawableLoader.loadCacheEntry(key, cacheType);
            // A missing or failed response leaves data null; the decoder is still called and its
            // result delivered, so the callback runs.
            if (response != null && response.isSuccess()) {
                data = response.data;
            }
            if (null != data) {
                drawableLoader.saveBytes(key, data, cacheType);
            }
            Drawable drawable = ImageDecoder.decode(resources, data, key);
            deliver(drawable);

            if (null != data) {
                drawableLoader.writeDiskBytes(data, key, cacheType);
            }
        } else {
            // A disk hit is promoted into memory here; a memory hit just stores the same bytes
            // again.
            drawableLoader.saveBytes(key, data, cacheType);
            Drawable drawable = ImageDecoder.decode(resources, data, key);
            deliver(drawable);
        }
    }
}
