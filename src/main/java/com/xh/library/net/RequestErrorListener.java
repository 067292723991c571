package com.xh.library.net;

import com.xh.library.net.request.NetRequest;
import com.xh.library.net.model.XNetError;

/***
 * 解析error
 */

public interface RequestErrorListener {

    /**
     * called with the request and the error it produced
     */
    <T> void onError(NetRequest<T> request, XNetError netError);
}
