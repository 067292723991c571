/*
 * Callbacks for BitmapLoadTask: one before decoding begins and one with the decoded items and the
 * requested size.
 */
package com.xh.library.tx.album.loader;

import com.xh.library.tx.album.model.ImageItem;

import java.util.List;

public interface BitmapLoadListener {
    void onLoadStart();
    void onLoadFinished(List<ImageItem> result, int width, int height);
}
