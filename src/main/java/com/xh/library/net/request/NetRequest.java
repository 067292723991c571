/*
 * Base for app network requests layered on Volley. execute resets state and builds a WeakHandler
 * on the calling thread's Looper. It then asks the subclass to build a Volley request from the
 * URL-encoded params, tags that request with this object and hands it to RequestDispatcher.
 * dispatchMessage clears running and passes the NetResult carried in msg.obj to the listener, if
 * one is set. send and start are aliases of execute, and all three listener setters replace the
 * same field.
 */
package com.xh.library.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.xh.library.net.RequestDispatcher;
import com.xh.library.net.callback.RequestErrorListener;
import com.xh.library.net.callback.RequestSuccessListener;
import com.xh.library.net.callback.WeakHandler;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求：子类提供地址、方式、参数与解析，结果在发起线程的Looper上回调给监听
 */
public abstract class NetRequest<T> implements Request<T> {

    /**
     * Reset by execute, so a canceled request can be started again.
     */
    public boolean canceled;

    public int retryCount;

    /* 无连接时的最大重试次数（Volley请求结束时会清除其监听，重发同一请求收不到回调，默认不重试） */
    public int maxRetries = 0;

    public Handler handler;

    private NetResponseListener listener;

    private com.android.volley.Request<?> request;

    private boolean running;

    /**
     * 发起请求
     */
    public void execute() {
        canceled = false;
        retryCount = 0;
        running = true;
        Looper looper = Looper.myLooper();
        // Falls back to the main Looper when execute runs on a thread without one, so results
        // still have a thread to arrive on.
        handler = new WeakHandler(this, looper != null ? looper : Looper.getMainLooper(), this);
        RequestErrorListener errorListener = new RequestErrorListener(this);
        // encodeParams runs first, so getParams is read once per execute; a null list gives a null
        // body.
        request = createRequest(encodeParams(), new RequestSuccessListener(this), errorListener);
        // The tag lets BaseRequest find this object again and report network responses to
        // recordNetworkResponse.
        request.setTag(this);
        RequestDispatcher.getInstance().enqueue(request, errorListener, getRetryPolicy());
    }

    public void send() {
        execute();
    }

    public void start() {
        execute();
    }

    /**
     * If execute has created a Volley request, it is canceled too; before execute, only the flags
     * change.
     */
    public void cancel() {
        canceled = true;
        running = false;
        if (request != null) {
            request.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(NetResponseListener listener) {
        this.listener = listener;
    }

    public void setCallback(NetResponseListener callback) {
        this.listener = callback;
    }

    public void setResponseListener(NetResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 请求地址
     */
    public abstract String getUrl();

    /**
     * 请求方式：0 GET，1 POST
     */
    public int getMethod() {
        // 0 and 1 match Volley's Request.Method.GET and Request.Method.POST.
        return 0;
    }

    /**
     * 请求参数
     */
    public List<NameValuePair> getParams() {
        return null;
    }

    /**
     * 解析网络异常或服务端错误
     */
    public NetResult parseError(XNetError error) {
        return new NetResultImpl(false);
    }

    /**
     * 用请求正文创建Volley请求
     */
    protected abstract com.android.volley.Request<?> createRequest(String body,
            Response.Listener listener, Response.ErrorListener errorListener);

    /**
     * 在网络线程中把响应转换为回调结果
     */
    public abstract NetResult buildResult(Object response);

    /**
     * Error overload that delegates to parseError, so subclasses customize error results in one
     * place.
     */
    public NetResult buildResult(XNetError error) {
        return parseError(error);
    }

    public void dispatchMessage(Message msg) {
        running = false;
        if (listener != null) {
            listener.onResponse(this, (NetResult) msg.obj);
        }
    }

    public com.android.volley.Request<?> getRequest() {
        return request;
    }

    public RetryPolicy getRetryPolicy() {
        // Sets a 20-second timeout, zero Volley retries and a backoff multiplier of 1.
        return new DefaultRetryPolicy(20000, 0, 1.0f);
    }

    public void onRetry(int retryCount, com.android.volley.Request<?> request) {
        if (Logger.enabled) {
            Logger.warn(this, "retry " + retryCount + ": " + request.getUrl());
        }
    }

    /**
     * 处理重定向，返回true表示已处理；默认不跟随，按异常回调
     */
    public boolean handleRedirect(String url) {
        return false;
    }

    public void recordNetworkResponse(NetworkResponse response) {
        if (Logger.enabled) {
            Logger.debug(this, response.statusCode + " " + response.networkTimeMs + "ms");
        }
    }

    public static void logError(NetRequest request, VolleyError error) {
        if (Logger.enabled) {
            Logger.error(request, error);
        }
    }

    /**
     * Joins pairs as name=value separated by '&', each part URL-encoded as UTF-8, with a null
     * value becoming empty. For example, pairs (q, "a b") and (p, null) give q=a+b&p=. An empty
     * list gives an empty string.
     */
    private String encodeParams() {
        List<NameValuePair> params = getParams();
        if (params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "utf-8")).append('=')
                        .append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected. If it is reached, the
            // pairs encoded so far are returned.
            Logger.error(this, e);
        }
        return sb.toString();
    }
}
