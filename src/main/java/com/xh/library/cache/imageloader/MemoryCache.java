/*
 * Contract for an in-memory store of bitmaps and raw image bytes, looked up by string key.
 */
package com.xh.library.cache.imageloader;

import android.graphics.Bitmap;

/**
 * 内存缓存
 */
public interface MemoryCache {

	Bitmap getBitmap(String url);

	Bitmap getBitmap(String key, String url);

	void putBitmap(String key, Bitmap bitmap);

	void putBytes(String key, byte[] data);

	byte[] readBytes(String key);
}
