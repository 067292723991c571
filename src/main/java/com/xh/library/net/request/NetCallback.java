/*
 * NetResponseListener whose implementers supply onResult; the default onResponse forwards the
 * request and result to it unchanged.
 */
package com.xh.library.net.request;

import com.xh.library.net.model.NetResult;

/**
 * 以onResult接收结果的{@link NetResponseListener}
 */
public interface NetCallback extends NetResponseListener {

    <T> void onResult(NetRequest<T> request, NetResult result);

    @Override
    default <T> void onResponse(NetRequest<T> request, NetResult result) {
        onResult(request, result);
    }
}
