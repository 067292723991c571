/*
 * Pairs a loaded bitmap with its LoadInfo; isValid is true only for a non-null bitmap that has not
 * been recycled.
 */
package com.xh.library.cache.imageloader;

import android.graphics.Bitmap;

/**
 * 位图加载结果
 */
public class BitmapResult {

	public final Bitmap bitmap;

	public final LoadInfo info;

	public BitmapResult(Bitmap bitmap, LoadInfo info) {
		this.bitmap = bitmap;
		this.info = info;
	}

	public boolean isValid() {
		return bitmap != null && !bitmap.isRecycled();
	}
}
