/*
 * Takes a successful Volley response for one NetRequest. Unless the request was canceled, it
 * converts the response with buildResult and posts the result as a message to that request's
 * handler.
 */
package com.xh.library.net.callback;

import android.os.Message;

import com.android.volley.Response;
import com.xh.library.net.request.NetRequest;

/**
 * 成功监听
 *
 */
public class RequestSuccessListener implements Response.Listener {

    final NetRequest request;

    public RequestSuccessListener(NetRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(Object response) {
        if (request.canceled) {
            return;// 请求已经取消，无需回调
        }

        Message msg = request.handler.obtainMessage();
        msg.obj = request.buildResult(response);
        request.handler.sendMessage(msg);// 发送回调
    }
}
