/*
 * Shows short toasts from any thread by posting a ShowTextTask or ShowResTask to a Handler on the
 * main looper, so each toast is built and shown there. Each task overwrites the shared static
 * toast field with the toast it creates. The showToast methods are aliases for show.
 */
package com.xh.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast显示类，包含各种显示Toast方法
 */
public class ToastUtils {

	static Toast toast;
	/**
	 * Bound to the main looper rather than the caller's, so the class can be loaded and used from
	 * any thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示文字消息
	 * 
	 * @param context
	 *          Android上下文
	 * @param text
	 *          显示的文字
	 */
	public static void show(Context context, String text) {
		// Null or empty text is turned into an empty string, so a toast is still posted.
		if (TextUtils.isEmpty(text))
			text = "";

		postText(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示id消息
	 * 
	 * @param context
	 *          Android上下文
	 */
	public static void show(Context context, int resId) {
		postRes(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	/**
	 * Returns at once; the toast is created and shown later, when the main thread runs the task.
	 */
	private static void postText(Context context, String text, int duration) {
		mainHandler.post(new ShowTextTask(context, text, duration));
	}

	private static void postRes(Context context, int resId, int duration) {
		mainHandler.post(new ShowResTask(context, resId, duration));
	}

}
