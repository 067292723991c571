/*
 * Shows an image, given by path or url, in an ImageView or as a View background, backed by a
 * memory LRU cache, a disk cache, a fixed thread pool and a Handler held by each instance. Every
 * display overload builds a fresh loader over those shared objects and stops if the loader says no
 * load is needed. Otherwise it sets a placeholder and starts an asynchronous load, and most
 * overloads first try a synchronous memory hit that returns early on success. ImageView overloads
 * put the placeholder in the image and View overloads put it in the background.
 */
package com.xh.library.cache.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xh.library.cache.imageloader.connector.BaseNetConnector;
import com.xh.library.cache.imageloader.connector.Connector;
import com.xh.library.cache.imageloader.view.BitmapLoader;
import com.xh.library.cache.imageloader.view.DrawableImageViewLoader;
import com.xh.library.cache.imageloader.view.ImageViewResultLoader;
import com.xh.library.cache.imageloader.view.SizedBitmapLoader;
import com.xh.library.cache.imageloader.view.SizedViewLoader;
import com.xh.library.cache.imageloader.view.ViewGifLoader;
import com.xh.library.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义的图片加载器，分别实现了存储于内存和磁盘的缓存。 display() : 从缓存获取图片，不存在时加载图片资源并显示到控件中
 */
public class ImageLoader {

	// 获取cpu个数
	private static final int processors = Runtime.getRuntime().availableProcessors();

	// 默认的网络连接类
	private static Connector defaultCache = new BaseNetConnector();

	/**
	 * Passed to each loader's memory lookup and load calls; every instance uses MEMORY_SDCARD
	 * because nothing here changes the field.
	 */
	public enum CacheType {
		/* 只存储在内存中 */
		ONLY_MEMORY, /* 只存储在SD卡中 */
		ONLY_SDCARD, /* 内存和SD卡中都缓存 */
		MEMORY_SDCARD
	}

	/* 缓存的类型 */
	private CacheType cacheType = CacheType.MEMORY_SDCARD;

	/* LRU缓存，内存中的缓存 */
	private LruBitmapCache lruCache;
	/* 文件缓存，缓存于本地 */
	private DiskCache diskCache;
	/* 线程池，处理各种加载 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(processors, processors, 1L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());

	/* 用于请求处理后发送消息 */
	private final Handler handler;

	/**
	 * new Handler() binds to the Looper of the calling thread, so this constructor must run on a
	 * thread that has one, and the handler given to every loader belongs to that thread.
	 */
	public ImageLoader(Context context) {
		lruCache = new LruBitmapCache(computeCacheSize(context));

		// 创建本地缓存
		diskCache = DiskCache.create(context);

		handler = new Handler();
	}

	/**
	 * 计算内存缓存区域的大小（KB）
	 * 
	 * @return lru cache size
	 */
	private static int computeCacheSize(Context context) {
		// A null context falls back to the 30720 KB (30 MB) ceiling.
		if (context == null)
			return 30720;

		/* 1. 获取系统服务 */
		Object object = context.getSystemService(Context.ACTIVITY_SERVICE);

		/* 2. 是否获取成功 */
		if (object != null && object instanceof ActivityManager) {
			ActivityManager activityManager = (ActivityManager) object;

			/* 3. 获取 */
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);

			/* 4. 计算剩余内存 */
			int temp = (int) (memoryInfo.availMem >> 14);
			Logger.debug("ImageLoader", "available memory 1/16 [KB] : " + temp);
			// Caps the memory cache at 30720 KB however much memory is free.
			if (temp > 30720) {
				temp = 30720;
			}
			Logger.debug("ImageLoader", "memory cache size [KB] : " + temp);
			return temp;
		}

		// Used when the activity service is not an ActivityManager.
		return 30720;
	}

	/**
	 * 通过设置的路径或url获取图片并显示到ImageView上
	 * 
	 * @param path
	 *          图片的路径或url
	 * @param imageView
	 *          图片呈现的控件
	 * @param placeholder
	 *          显示在ImageView上的占位图片
	 */
	public void display(final String path, final ImageView imageView, int placeholder) {
		// The cast picks the DisplayOptions overload, because a bare null would match the
		// DisplayListener overload with the same first three parameters as well.
		display(path, imageView, placeholder, (DisplayOptions) null);
	}

	/**
	 * 通过设置的路径或url获取图片并显示到ImageView上
	 * 
	 * @param path
	 *          图片的路径或url
	 * @param imageView
	 *          图片呈现的控件
	 * @param placeholder
	 *          显示在ImageView上的占位图片
	 * @param options
	 *          负责图片显示的选项
	 */
	public void display(final String path, final ImageView imageView, int placeholder, DisplayOptions options) {
		final BitmapLoader loader = new BitmapLoader(lruCache, diskCache, defaultCache, executor, handler);

		/* 不需要加载 */
		if (!loader.loadIfChanged(path, imageView, options)) {
			Logger.warn("ImageLoader", "No need to load : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		/* 内存命中 */
		LoadResult bitmap = loader.loadLocalBitmap(path, cacheType);
		if (loader.tryShow(path, imageView, options, bitmap)) {
			Logger.info("ImageLoader", "Memory hit it : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		// Reached only on a memory miss; after this the real image arrives from the asynchronous
		// load.
		setPlaceholder(imageView, placeholder);

		/* 加载图片 */
		loader.load(path, imageView, options, cacheType);
	}

	public void display(final String path, final View view, int placeholder) {
		display(path, view, placeholder, (DisplayOptions) null);
	}

	/**
	 * Uses the same steps as the ImageView version, but the placeholder goes to the background.
	 */
	public void display(final String path, final View view, int placeholder, DisplayOptions options) {
		final ImageViewResultLoader loader = new ImageViewResultLoader(lruCache, diskCache, defaultCache, executor,
				handler);

		// 判断是否不需要加载
		if (!loader.loadIfChanged(path, view, options)) {
			Logger.warn("ImageLoader", "No need to load : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		BitmapResult bitmap = loader.getFromMemory(path, cacheType);
		if (loader.deliverIfValid(path, view, options, bitmap)) {
			Logger.info("ImageLoader", "Memory hit it : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		setPlaceholderBackground(view, placeholder);
		loader.startLoad(path, view, options, cacheType);
	}

	public void displayWithPlaceholder(final String path, final View imageView, int placeholder) {
		// With null as the last argument this resolves to the sized View overload, since that is
		// the only six-argument overload taking a View.
		display(path, imageView, -1, -1, placeholder, null);
	}

	/**
	 * 通过设置的路径或url获取图片并设置到View的背景上
	 * 
	 * @param path
	 *          图片的路径或url
	 * @param view
	 *          负责背景显示的View
	 * @param placeholder
	 *          显示在背景上的占位图片
	 * @param listener
	 *          图片显示的监听
	 */
	public void display(final String path, View imageView, int placeholder, DisplayListener listener) {
		// Unlike the options overloads, this one does no memory check and always goes straight to
		// the placeholder and the load.
		final ViewGifLoader loader = new ViewGifLoader(lruCache, diskCache, defaultCache, executor, handler);

		/* 不需要加载 */
		if (!loader.loadIfChanged(path, imageView, listener)) {
			Logger.warn("ImageLoader", "No need to load : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		setPlaceholderBackground(imageView, placeholder);

		/* 加载图片 */
		loader.loadGif(path, imageView, listener, cacheType);
	}

	/**
	 * 通过设置的路径或url获取图片并显示到ImageView上
	 * 
	 * @param path
	 *          图片的路径或url
	 * @param imageView
	 *          图片呈现的控件
	 * @param placeholder
	 *          显示在ImageView上的占位图片
	 */
	public void displayWithPlaceholder(final String path, final ImageView imageView, int placeholder) {
		display(path, imageView, -1, -1, placeholder, null);
	}

	/**
	 * 通过设置的路径或url获取图片并设置到View的背景上
	 * 
	 * @param path
	 *          图片的路径或url
	 * @param view
	 *          图片呈现的控件
	 * @param width
	 *          view的宽度
	 * @param height
	 *          view的高度
	 * @param placeholder
	 *          显示在背景上的占位图片
	 * @param options
	 *          负责图片显示的选项
	 */
	public void display(final String path, final View view, int width, int height, int placeholder, DisplayOptions options) {
		final SizedViewLoader loader = new SizedViewLoader(lruCache, diskCache, defaultCache, executor, handler);
		// The size is set on the loader before any of its checks or lookups run.
		loader.setSize(width, height);

		/* 不需要加载 */
		if (!loader.loadIfChanged(path, view, options)) {
			Logger.warn("ImageLoader", "No need to load : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		/* 内存命中 */
		BitmapResult bitmap = loader.getFromMemory(path, cacheType);
		if (loader.deliverIfValid(path, view, options, bitmap)) {
			Logger.info("ImageLoader", "Memory hit it : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		setPlaceholderBackground(view, placeholder);
		loader.startLoad(path, view, options, cacheType);
	}

	/**
	 * 通过设置的路径或url获取图片并显示到ImageView上
	 * 
	 * @param path
	 *          图片的路径或url
	 * @param imageView
	 *          图片呈现的控件
	 * @param width
	 *          imageView的宽度
	 * @param height
	 *          imageView的高度
	 * @param placeholder
	 *          显示在ImageView上的占位图片
	 * @param options
	 *          负责图片显示的选项
	 */
	public void display(final String path, final ImageView imageView, int width, int height, int placeholder,
			DisplayOptions options) {

		final SizedBitmapLoader loader = new SizedBitmapLoader(lruCache, diskCache, defaultCache, executor, handler);
		loader.setSize(width, height);

		/* 不需要加载 */
		if (!loader.loadIfChanged(path, imageView, options)) {
			Logger.warn("ImageLoader", "No need to load : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		/* 内存命中 */
		LoadResult bitmap = loader.loadLocalBitmap(path, cacheType);
		if (loader.tryShow(path, imageView, options, bitmap)) {
			Logger.info("ImageLoader", "Memory hit it : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		setPlaceholder(imageView, placeholder);

		/* 加载图片 */
		loader.load(path, imageView, options, cacheType);
	}

	public void displayWithListener(final String path, final ImageView imageView, int placeholder) {
		// The cast picks the DisplayListener overload rather than the DisplayOptions one.
		display(path, imageView, placeholder, (DisplayListener) null);
	}

	public void display(final String path, ImageView imageView, int placeholder, DisplayListener listener) {
		// This listener path also skips the memory check and always sets the placeholder before
		// loading.
		final DrawableImageViewLoader loader = new DrawableImageViewLoader(lruCache, diskCache, defaultCache, executor,
				handler);

		/* 不需要加载 */
		if (!loader.loadIfChanged(path, imageView, listener)) {
			Logger.warn("ImageLoader", "No need to load : " + (TextUtils.isEmpty(path) ? "" : path));
			return;
		}

		setPlaceholder(imageView, placeholder);

		/* 加载图片 */
		loader.load(path, imageView, listener, cacheType);
	}

	public void displayWithListener(final String path, final View imageView, int placeholder) {
		// Resolves to the DisplayListener overload for a plain View, the one backed by
		// ViewGifLoader.
		display(path, imageView, placeholder, (DisplayListener) null);
	}

	/**
	 * 为ImageView设置占位图片
	 */
	private static void setPlaceholder(ImageView imageView, int placeholder) {
		if (imageView == null)
			return;
		try {
			// Placeholder values: a positive value is a resource id, -2 leaves the current image
			// untouched, and any other value, such as 0 or -1, clears the image.
			if (placeholder > 0) {
				imageView.setImageResource(placeholder);
			} else if (placeholder == -2) {
				/* 什么都不做 */
			} else {
				imageView.setImageDrawable(null);
			}
		} catch (OutOfMemoryError e) {
			Logger.error("ImageLoader", e);
		}
	}

	/**
	 * 为View设置占位图片
	 */
	@SuppressWarnings("deprecation")
	private static void setPlaceholderBackground(View imageView, int placeholder) {
		if (imageView == null)
			return;

		// Uses the same placeholder rules as setPlaceholder, and here a missing resource id is
		// also logged instead of thrown.
		try {
			if (placeholder > 0) {
				imageView.setBackgroundResource(placeholder);
			} else if (placeholder == -2) {
				/* 什么都不做 */
			} else {
				imageView.setBackgroundDrawable(null);
			}
		} catch (Resources.NotFoundException e) {
			Logger.error("ImageLoader", e);
		} catch (OutOfMemoryError e) {
			Logger.error("ImageLoader", e);
		}

	}

	/* 释放内存 */
	public void release() {
		// Drops queued callbacks and messages first, so none posted before release are delivered
		// afterwards.
		handler.removeCallbacksAndMessages(null);
		// purge only removes cancelled Future tasks from the queue; tasks that are running or
		// queued and not cancelled still go ahead.
		executor.purge();
		lruCache.release();
	}
}
