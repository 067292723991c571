/*
 * A BitmapCallback whose implementers supply only onDisplayed; the default onLoaded passes the
 * bitmap, view, url and load info straight through to it.
 */
package com.xh.library.cache.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 以onDisplayed接收结果的{@link BitmapCallback}
 */
public interface DisplayOptions extends BitmapCallback {

	void onDisplayed(Bitmap bitmap, View view, String url, LoadInfo info);

	@Override
	default void onLoaded(Bitmap bitmap, View view, String url, LoadInfo info) {
		onDisplayed(bitmap, view, url, info);
	}
}
