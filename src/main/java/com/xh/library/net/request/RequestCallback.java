/*
 * Lets a listener receive results as plain Request and Result types: the default onResponse casts
 * the NetResult to Result and forwards it.
 */
package com.xh.library.net.request;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.Result;

/**
 * 以onResult(Request, Result)接收结果的{@link NetResponseListener}
 */
public interface RequestCallback extends NetResponseListener {

    <T> void onResult(Request<T> request, Result result);

    @Override
    default <T> void onResponse(NetRequest<T> request, NetResult result) {
        onResult(request, (Result) result);
    }
}
