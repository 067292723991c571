/*
 * Handles Volley failures for one NetRequest. It logs the error and stops if the request was
 * canceled. Connection failures are retried by re-enqueuing the same Volley request with this
 * listener and the request's retry policy. Redirect statuses let the request follow the Location
 * header. Any failure that is not retried or redirected becomes an XNetError, goes to the
 * dispatcher's error hook, and is posted to the request's handler as the built result.
 */
package com.xh.library.net.callback;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.xh.library.net.RequestDispatcher;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.NetRequest;

/**
 * 异常监听
 *
 */
public class RequestErrorListener implements Response.ErrorListener {

    final NetRequest request;

    public RequestErrorListener(NetRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetRequest.logError(request, error);

        if (request.canceled) {
            return;// 请求已经取消，无需回调
        }

        if (error instanceof NoConnectionError) {
            request.retryCount++;
            // retryCount is raised before the check, so with maxRetries of 2 the third connection
            // failure falls through to the error path. A null Volley request also falls through.
            if (request.retryCount <= request.maxRetries) {
                Request<?> r = request.getRequest();

                if (r != null) {
                    RequestDispatcher.getInstance().enqueue(r, this,
                            request.getRetryPolicy());
                    request.onRetry(request.retryCount, r);
                    return;
                }
            }
        } else {
            // With no network response the status is 0, which matches no redirect code, so the
            // error path runs.
            int statusCode = error.networkResponse != null ? error.networkResponse.statusCode
                    : 0;

            // http状态码表示重定向，此处对其进行监听并处理重定向地址
            if (statusCode == 301 || statusCode == 302 || statusCode == 303
                    || statusCode == 307) {
                String redirectUrl = error.networkResponse.headers
                        .get("Location");

                // An empty Location header, or a redirect the request declines, ends in the normal
                // error callback.
                if (!TextUtils.isEmpty(redirectUrl)
                        && request.handleRedirect(redirectUrl)) {
                    return;
                }
            }
        }

        // 异常与服务端返回的错误都会在此处回调
        XNetError netError = new XNetError(error);
        RequestDispatcher.getInstance().dispatchError(request, netError);

        Message msg = request.handler.obtainMessage();
        msg.obj = request.buildResult(netError);
        request.handler.sendMessage(msg);// 发送回调
    }
}
