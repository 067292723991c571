/*
 * Callback that receives a loaded Drawable together with its url.
 */
package com.xh.library.cache.imageloader;

import android.graphics.drawable.Drawable;

/**
 * 图片（Drawable）加载完成的回调
 */
public interface LoadCallback {

	void onLoaded(String url, Drawable drawable);
}
