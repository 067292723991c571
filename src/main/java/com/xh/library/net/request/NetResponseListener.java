package com.xh.library.net.request;

import com.xh.library.net.model.NetResult;

/**
 * 请求结果监听，在发起请求的线程回调
 */
public interface NetResponseListener {

    <T> void onResponse(NetRequest<T> request, NetResult result);
}
