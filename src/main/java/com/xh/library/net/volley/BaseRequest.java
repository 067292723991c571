/*
 * Volley request base that carries an optional string body. getBody returns that body as UTF-8
 * bytes, and for GET it is also appended to the url as a query string. The final url passes
 * through the dispatcher's UrlResolver when one is set. Responses are decoded to text using the
 * charset from the response headers and given to the subclass's parseBody; JSON or encoding
 * failures become ParseError. Each parsed response is reported, from a finally block, to the
 * NetRequest stored as the tag. The success listener is dropped in onFinish, so deliverResponse
 * does nothing after that.
 */
package com.xh.library.net.volley;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.xh.library.net.RequestDispatcher;
import com.xh.library.net.UrlResolver;
import com.xh.library.net.request.NetRequest;
import com.xh.library.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseRequest<T> extends Request<T> {

    /**
     * Built once at class load from the OS release, default language and device model. It is a
     * mutable static, so changing it affects every later request.
     */
    public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    private final static String FORM_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");

    private final Map<String, String> headers = new HashMap<>();

    private final String body;

    private String contentType = FORM_CONTENT_TYPE;

    private Response.Listener<T> listener;

    private int defaultFlags = 17;

    /**
     * @param method        请求方式
     * @param url           地址
     * @param body          请求正文
     * @param listener      成功的回调
     * @param errorListener 失败的回调
     */
    public BaseRequest(int method, String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;

        // 设置超时以及重试次数
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    @Override
    public String getUrl() {
        // For method 0 with a non-empty body, the body is appended after '?': url /a with body x=1
        // becomes /a?x=1.
        StringBuffer sb = new StringBuffer(super.getUrl());
        if (getMethod() == 0 && !TextUtils.isEmpty(body)) {
            sb.append("?");
            sb.append(body);
        }
        // The resolver is looked up on every call, so a resolver set later also applies to
        // requests already created.
        UrlResolver urlResolver = RequestDispatcher.getInstance().getUrlResolver();
        if (urlResolver != null) {
            return urlResolver.resolve(sb.toString());// 重新解析返回URL地址
        }
        return sb.toString();
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            this.headers.putAll(headers);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // User-Agent is written into the shared map on every call, overriding any value given
        // through addHeaders.
        headers.put("User-Agent", USER_AGENT);
        return headers;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // After this, deliverResponse finds no listener, so a request sent again after finishing
        // delivers no success result.
        listener = null;
    }

    @Override
    protected void deliverResponse(T object) {
        if (listener != null) {
            listener.onResponse(object);
        }
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    public final void setContentType(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            this.contentType = contentType;
        }
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() {
        byte[] result = null;

        try {
            // A null body gives null rather than an empty array.
            result = (body == null ? null : body.getBytes("utf-8"));
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
        }

        return result;
    }

    protected abstract T parseBody(String body) throws JSONException;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            Map<String, String> responseHeaders = response.headers;
            // When Content-Type names no charset, Volley's parseCharset falls back to ISO-8859-1.
            String body = new String(response.data, HttpHeaderParser
                    .parseCharset(responseHeaders));

            if (Logger.enabled) {
                Logger.debug("XRequest", body);
            }

            return Response.success(parseBody(body),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        } finally {
            // Runs in finally, so the response is recorded even when parsing fails.
            notifyResponseListener(response);
        }
    }

    private void notifyResponseListener(NetworkResponse response) {
        // 通知请求监听器记录网络请求情况
        Object extra = getTag();
        // Only requests tagged by NetRequest.execute are reported; other tags are ignored.
        if (extra != null && extra instanceof NetRequest) {
            ((NetRequest) extra).recordNetworkResponse(response);
        }
    }
}
