/*
 * Builds a Volley JSON request from the subclass's method, URL and body, then turns each response
 * into a NetResult through a chain of overridable steps. buildResult casts the response to
 * JSONObject and hands it to parseResponse, which passes it to parseResult. By default parseResult
 * wraps the object in a successful NetResultImpl, so subclasses can hook in at any step.
 */
package com.xh.library.net.request;

import com.android.volley.Response;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;

import org.json.JSONObject;

/**
 * JSON请求：参数作为表单正文（GET时拼在地址后），响应解析为JSONObject后交给parseResponse
 */
public abstract class JsonRequest extends NetRequest<JSONObject> {

    @Override
    protected com.android.volley.Request<?> createRequest(String body,
            Response.Listener listener, Response.ErrorListener errorListener) {
        return new com.xh.library.net.volley.JsonRequest(getMethod(), getUrl(), body, listener, errorListener);
    }

    @Override
    public NetResult buildResult(Object response) {
        return parseResponse((JSONObject) response);
    }

    public NetResult parseResponse(JSONObject object) {
        return parseResult(object);
    }

    public NetResult parseResult(JSONObject object) {
        return new NetResultImpl(true, object);
    }
}
