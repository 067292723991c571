package com.xh.library.net.callback;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;

/**
 * 请求响应监听
 *
 */
public interface NetResponseListener {

    <T> void onRequestError(NetRequest<T> request, NetResult result);
}
