/*
 * Callback that receives a loaded bitmap along with its view, url and load info.
 */
package com.xh.library.cache.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 位图加载完成的回调
 */
public interface BitmapCallback {

	void onLoaded(Bitmap bitmap, View view, String url, LoadInfo info);
}
