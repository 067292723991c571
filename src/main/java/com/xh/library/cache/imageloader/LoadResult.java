/*
 * BitmapResult subclass that adds nothing; it hands the bitmap and info unchanged to the parent.
 */
package com.xh.library.cache.imageloader;

import android.graphics.Bitmap;

/**
 * 即{@link BitmapResult}
 */
public class LoadResult extends BitmapResult {

	public LoadResult(Bitmap bitmap, LoadInfo info) {
		super(bitmap, info);
	}
}
