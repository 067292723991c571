/*
 * Wraps android.util.Log so that every call is gated by the static enabled flag and skips a null
 * message or throwable. The tag comes from tagOf: a String argument is used as the tag itself, any
 * other object gives its class's simple name, and null gives "XLog". The d and log(String, String)
 * aliases forward to debug, and log with a throwable forwards to error.
 */
package com.xh.library.util;

import android.util.Log;

/**
 * 
 * {@link android.util.Log} 封装类
 */
public class Logger {

	/**
	 * 是否显示LOG，使用时将该值置为false则关闭整个LOG打印
	 */
	public static boolean enabled = true;

	public static void debug(Object obj, String msg) {
		if (enabled && msg != null) {
			String tag = tagOf(obj);
			Log.d(tag, msg);
		}
	}

	public static void info(Object obj, String msg) {
		if (enabled && msg != null) {
			String tag = tagOf(obj);
			Log.i(tag, msg);
		}
	}

	public static void warn(Object obj, String msg) {
		if (enabled && msg != null) {
			String tag = tagOf(obj);
			Log.w(tag, msg);
		}
	}

	public static void warn(Object obj, Throwable e) {
		if (enabled && e != null) {
			String tag = tagOf(obj);
			Log.w(tag, e.getMessage(), e);
		}
	}

	/**
	 * Always uses the fixed tag "XLog", the same fallback tagOf gives for a null object.
	 */
	public static void error(String msg) {
		if (enabled && msg != null) {
			Log.e("XLog", msg);
		}
	}

	public static void error(Object obj, String msg) {
		if (enabled && msg != null) {
			String tag = tagOf(obj);
			Log.e(tag, msg);
		}
	}

	public static void error(Object obj, Throwable e) {
		if (enabled && e != null) {
			String tag = tagOf(obj);
			Log.e(tag, e.getMessage(), e);
		}
	}

	public static void verbose(Object obj, String msg) {
		if (enabled && msg != null) {
			Log.v(tagOf(obj), msg);
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, Throwable e) {
		error(tag, e);
	}

	public static void debug(Object obj, Throwable e) {
		if (enabled && e != null) {
			Log.d(tagOf(obj), e.getMessage(), e);
		}
	}

	public static void info(Object obj, Throwable e) {
		if (enabled && e != null) {
			Log.i(tagOf(obj), e.getMessage(), e);
		}
	}

	private static String tagOf(Object obj) {
		if (obj == null) {
			return "XLog";
		}
		String tag;
		// Matching on the simple name "String" lets a String serve as the tag itself;
		// Logger.debug("ImageLoader", ...) tags with "ImageLoader", while passing an instance of a
		// class Foo tags with "Foo".
		if ("String".equals(obj.getClass().getSimpleName())) {
			tag = obj.toString();
		} else {
			tag = obj.getClass().getSimpleName();
		}
		return tag;
	}
}
