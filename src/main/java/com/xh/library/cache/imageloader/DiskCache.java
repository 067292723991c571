/*
 * Stores raw image bytes on disk under a hex MD5 of the key, and decodes them into bitmaps on
 * demand. Reads and writes both report the file name to the shared CacheEntry, which keeps its
 * size and access order current. Each write then submits a CacheFlushTask to a single-thread
 * executor, so those tasks run one at a time in submission order. The loadBitmap and decodeBitmap
 * overloads all route either to readBitmap or to the sampled decode.
 */
package com.xh.library.cache.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xh.library.util.BitmapSampler;
import com.xh.library.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 磁盘缓存，文件以链接的MD5命名
 */
public class DiskCache {

	private final CacheEntry entry;

	private final ExecutorService flushExecutor = Executors.newSingleThreadExecutor();

	public DiskCache(File directory, long maxSize) {
		entry = new CacheEntry(directory, maxSize);
	}

	public static DiskCache create(Context context) {
		return new DiskCache(new File(context.getCacheDir(), "images"), 50 * 1024 * 1024);
	}

	public byte[] read(String key) {
		String name = nameOf(key);
		File file = new File(entry.directory, name);
		if (!file.exists()) {
			return null;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			entry.record(name);
			return data;
		} catch (IOException e) {
			Logger.warn("DiskCache", e);
			return null;
		}
	}

	public void write(byte[] data, String key) {
		if (data == null) {
			return;
		}
		String name = nameOf(key);
		try (FileOutputStream out = new FileOutputStream(new File(entry.directory, name))) {
			out.write(data);
		} catch (IOException e) {
			Logger.warn("DiskCache", e);
		}
		// The name is recorded even when the write failed; update counts a name only if its file
		// exists.
		entry.record(name);
		flushExecutor.submit(new CacheFlushTask(entry));
	}

	public Bitmap readBitmap(String key) {
		byte[] data = read(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public Bitmap decodeBitmap(String key) {
		return readBitmap(key);
	}

	/**
	 * 按给定宽高压缩解析
	 */
	public Bitmap decodeBitmap(String key, int width, int height) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image bounds, so computeSampleSize can choose a reduction
		// against the width*height pixel budget before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = BitmapSampler.computeSampleSize(options, -1, width * height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public Bitmap loadBitmap(String key) {
		return decodeBitmap(key);
	}

	public Bitmap loadBitmap(String key, int width, int height) {
		return decodeBitmap(key, width, height);
	}

	public Bitmap loadFullBitmap(String key) {
		return readBitmap(key);
	}

	private static String nameOf(String key) {
		try {
			// The digest is read as a positive BigInteger and printed in hex, which drops leading
			// zeros, so a name can be shorter than 32 characters. If hashing throws, the key's
			// hashCode is used instead.
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
