package com.xh.library.util;

/**
 * {@link Logger}
 */
public class LogUtil extends Logger {

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	public static void logException(String tag, Exception e) {
		error(tag, e);
	}
}
