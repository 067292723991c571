package com.xh.library.net.volley;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends BaseRequest {

    /**
     * @param method        请求方式
     * @param url           地址
     * @param body          请求正文
     * @param listener      成功的回调
     * @param errorListener 失败的回调
     */
    public JsonRequest(int method, String url, String body, Response.Listener listener,
                       Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    /**
     * object为JSONObject类型
     */
    @Override
    protected Object parseBody(String body) throws JSONException {
        return toJsonObject(body);
    }

    protected JSONObject toJsonObject(String body) throws JSONException {
        return new JSONObject(body);
    }

}
