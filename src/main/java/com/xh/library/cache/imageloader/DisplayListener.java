/*
 * A LoadCallback whose implementers supply only onDisplayed; the default onLoaded forwards the url
 * and drawable to it.
 */
package com.xh.library.cache.imageloader;

import android.graphics.drawable.Drawable;

/**
 * 以onDisplayed接收结果的{@link LoadCallback}
 */
public interface DisplayListener extends LoadCallback {

	void onDisplayed(String url, Drawable drawable);

	@Override
	default void onLoaded(String url, Drawable drawable) {
		onDisplayed(url, drawable);
	}
}
