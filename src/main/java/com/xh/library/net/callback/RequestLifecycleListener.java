package com.xh.library.net.callback;

import com.xh.library.net.request.NetRequest;

/**
 * 生命周期监听
 *
 */
public interface RequestLifecycleListener {

    /**
     * 请求开始后回调
     */
    <T> void onRequestStart(NetRequest<T> request);

    /**
     * 请求取消后回调
     */
    <T> void onRequestCancel(NetRequest<T> request);

    /**
     * 请求结束后回调
     */
    <T> void onRequestFinish(NetRequest<T> request);
}
