/*
 * JSON request whose HTTP method comes from the overridable getRequestType, which defaults to 0
 * (Volley's GET). Its error parsing goes through the overridable onError, which defaults to the
 * inherited parsing.
 */
package com.xh.library.net.request;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.XNetError;

/**
 * 以getRequestType/onError为钩子的JSON请求
 */
public abstract class BaseRequest extends JsonRequest {

    @Override
    public int getMethod() {
        return getRequestType();
    }

    public int getRequestType() {
        return 0;
    }

    @Override
    public NetResult parseError(XNetError error) {
        return onError(error);
    }

    public NetResult onError(XNetError error) {
        return super.parseError(error);
    }
}
