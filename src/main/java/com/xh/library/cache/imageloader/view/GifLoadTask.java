/*
 * Loads raw image bytes for a view by trying the memory cache, then the disk cache, then the
 * network. It decodes the bytes with BitmapDecoder into a Drawable and delivers it. Bytes found
 * anywhere are put back into memory. Bytes from the network are also written to disk, but only
 * after delivery.
 */
package com.xh.library.cache.imageloader.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.xh.library.cache.imageloader.BitmapDecoder;
import com.xh.library.cache.imageloader.ImageLoader;
import com.xh.library.cache.imageloader.LoadCallback;
import com.xh.library.cache.imageloader.connector.ConnectResponse;

class GifLoadTask extends BaseLoadTask {
    final ViewGifLoader viewLoader;
    GifLoadTask(ViewGifLoader loader, String url, ImageLoader.CacheType type, View view, LoadCallback callback) {
        super(loader, url, type, view, callback);
        viewLoader = loader;
    }

    @Override
    public void loadResource() {
        // Resources is null when there is no view, and it is passed that way to the decoder.
        final Resources res = view != null ? ((View) view).getResources() : null;
        byte[] bytes = viewLoader.loadMemoryBytes(url, type);
        if (bytes == null) {
            bytes = viewLoader.loadDiskBytes(url, type);
        }
        Drawable drawable;
        if (bytes == null) {
            final ConnectResponse response = viewLoader.fetchRemote(url, type);
            // A null or non-2xx response leaves bytes null. Decoding and delivery still run with
            // null bytes, and both cache writes are skipped.
            if (response != null && response.isSuccess()) {
                bytes = response.data;
            }
            if (bytes != null) {
                viewLoader.putBytes(url, bytes, type);
            }
            drawable = BitmapDecoder.decode(res, bytes, url);
            deliver(drawable);
            // The disk write runs after deliver, so the caller receives the drawable before disk
            // I/O starts.
            if (bytes != null) {
                viewLoader.putBytesToDisk(bytes, url, type);
            }
        } else {
            // This branch covers both memory and disk hits, so bytes from either source are re-put
            // into memory.
            viewLoader.putBytes(url, bytes, type);
            drawable = BitmapDecoder.decode(res, bytes, url);
            deliver(drawable);
        }
    }
}
