/*
 * Singleton that holds the Volley RequestQueue and an optional UrlResolver for the request layer.
 * init must supply the queue before enqueue can send anything. Until then, enqueue reports an
 * error to the given listener instead. dispatchError only logs, and only when logging is enabled.
 */
package com.xh.library.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.NetRequest;
import com.xh.library.util.Logger;

/**
 * 持有请求队列，分发请求与异常
 */
public class RequestDispatcher {

    private static final RequestDispatcher instance = new RequestDispatcher();

    private RequestQueue requestQueue;

    private UrlResolver urlResolver;

    public static RequestDispatcher getInstance() {
        return instance;
    }

    /**
     * 初始化，如RequestQueueFactory.createQueue(context, new OkHttpStack())
     */
    public void init(RequestQueue queue) {
        requestQueue = queue;
    }

    public UrlResolver getUrlResolver() {
        return urlResolver;
    }

    public void setUrlResolver(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
    }

    public void enqueue(Request<?> request, Response.ErrorListener errorListener, RetryPolicy retryPolicy) {
        // The retry policy is set before the null check, so it is applied even when the request is
        // then rejected.
        request.setRetryPolicy(retryPolicy);
        if (requestQueue == null) {
            // Here the error listener is called synchronously on the caller's thread, not through
            // the queue.
            errorListener.onErrorResponse(new VolleyError("RequestQueue not initialized"));
            return;
        }
        requestQueue.add(request);
    }

    public void dispatchError(NetRequest request, XNetError error) {
        if (Logger.enabled) {
            Logger.warn(request, "error " + error.errorType + ", status " + error.statusCode);
        }
    }
}
