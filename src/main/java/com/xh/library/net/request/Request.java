package com.xh.library.net.request;

/**
 * 请求（{@link NetRequest}）
 */
public interface Request<T> {
}
