/*
 * Immutable record of a load's data length, status code and message; the one-argument constructor
 * fills in status 200 and an empty message.
 */
package com.xh.library.cache.imageloader;

/**
 * 加载信息：数据长度（0 内存，-1 磁盘，-2 失败），状态码
 */
public class LoadInfo {

	public final long length;

	public final int statusCode;

	public final String message;

	public LoadInfo(long length) {
		this(length, 200, "");
	}

	public LoadInfo(long length, int statusCode, String message) {
		this.length = length;
		this.statusCode = statusCode;
		this.message = message;
	}
}
