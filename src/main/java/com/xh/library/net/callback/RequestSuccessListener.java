package com.xh.library.net.callback;

import android.os.Message;

import com.android.volley.p;

/**
 * 成功监听
 *
 */
class RequestSuccessListener implements p {

    final NetRequest request;

    RequestSuccessListener(NetRequest request) {
        this.request = request;
    }

    @Override
    public void a(Object response) {
        if (request.canceled) {
            return;// 请求已经取消，无需回调
        }

        Message msg = request.handler.obtainMessage();
        msg.obj = request.buildResult(response);
        request.handler.sendMessage(msg);// 发送回调
    }
}
