/*
 * Disk-only load: it never fetches from the network. The disk result is delivered even when its
 * bitmap is missing, and it is saved through saveBitmap only when valid.
 */
package com.xh.library.cache.imageloader.view;

import android.view.View;

import com.xh.library.cache.imageloader.BitmapCallback;
import com.xh.library.cache.imageloader.BitmapResult;
import com.xh.library.cache.imageloader.ImageLoader;

class SizedLoadTask extends BaseLoadTask {

    final SizedViewLoader owner;

    SizedLoadTask(SizedViewLoader loader, String url, ImageLoader.CacheType type,
                  View view, BitmapCallback callback) {
        super(loader, url, type, view, callback);
        owner = loader;
    }

    @Override
    public void loadResource() {
        BitmapResult result = owner.getFromDisk(url, type);
        if (owner.isValid(result)) {
            owner.saveBitmap(url, result.bitmap, type);
        }
        deliver(result);
    }
}
