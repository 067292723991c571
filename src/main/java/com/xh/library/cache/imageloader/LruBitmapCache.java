/*
 * Memory cache that keeps decoded bitmaps and raw bytes in one Android LruCache keyed by string.
 * Each typed getter returns null when the stored value is of the other type, and getBitmap also
 * returns null for a recycled bitmap.
 */
package com.xh.library.cache.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU内存缓存，保存位图与图片数据，大小以KB计
 */
public class LruBitmapCache extends LruCache<String, Object> implements MemoryCache {

	public LruBitmapCache(int sizeKB) {
		super(Math.max(sizeKB, 1));// 取不到可用内存时（如0）至少1KB
	}

	@Override
	protected int sizeOf(String key, Object value) {
		int bytes = value instanceof Bitmap ? ((Bitmap) value).getByteCount() : ((byte[]) value).length;
		// Adding 1 makes every entry cost at least 1 KB: a 500-byte array counts as 1, and a
		// 2048-byte bitmap counts as 3.
		return bytes / 1024 + 1;
	}

	@Override
	public Bitmap getBitmap(String url) {
		Object value = get(url);
		return value instanceof Bitmap && !((Bitmap) value).isRecycled() ? (Bitmap) value : null;
	}

	/**
	 * @param key 控件上次加载的链接
	 */
	@Override
	public Bitmap getBitmap(String key, String url) {
		// Only url is looked up; key does not affect the result.
		return getBitmap(url);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}

	@Override
	public void putBytes(String key, byte[] data) {
		put(key, data);
	}

	@Override
	public byte[] readBytes(String key) {
		Object value = get(key);
		return value instanceof byte[] ? (byte[]) value : null;
	}

	public void release() {
		evictAll();
	}
}
