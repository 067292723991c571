/*
 * Loads a bitmap result from the disk cache and falls back to a network fetch decoded by the owner
 * loader. A valid result is saved through saveBitmap. The result is always delivered, whether
 * valid or not.
 */
package com.xh.library.cache.imageloader.view;

import android.view.View;

import com.xh.library.cache.imageloader.BitmapCallback;
import com.xh.library.cache.imageloader.BitmapResult;
import com.xh.library.cache.imageloader.ImageLoader;
import com.xh.library.cache.imageloader.connector.ConnectResponse;

class ResultLoadTask extends BaseLoadTask {
    final ImageViewResultLoader owner;
    ResultLoadTask(ImageViewResultLoader loader, String url, ImageLoader.CacheType type,
                           View view, BitmapCallback callback) {
        super(loader, url, type, view, callback);
        owner = loader;
    }

    @Override
    public void loadResource() {
        BitmapResult result = owner.getFromDisk(url, type);
        boolean saved = false;
        ConnectResponse response = null;
        // On a disk hit the bytes are already on disk, so only saveBitmap runs.
        if (owner.isValid(result)) {
            owner.saveBitmap(url, result.bitmap, type);
            deliver(result);
        } else {
            response = owner.fetchRemote(url, type);
            result = owner.decodeResponse(response);
            if (owner.isValid(result)) {
                owner.saveBitmap(url, result.bitmap, type);
                // The flag records that the decoded network result was valid. Only then are the
                // raw response bytes written to disk, after delivery, so undecodable data is never
                // cached on disk.
                saved = true;
            }
            deliver(result);
            if (saved) {
                owner.putBytesToDisk(response.data, url, type);
            }
        }
    }
}
