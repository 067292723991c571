/*
 * Network listener for WxCodeLoginRequest. On success, it stores the returned UserInfo as the
 * current user, reports login success, then saves and broadcasts the user through updateUserInfo.
 * Any failed result is reported as a login failure.
 */
package com.xh.service.user;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;

class WeChatTokenCallback implements NetResponseListener {

    @Override
    public <T> void onResponse(final NetRequest<T> request, final NetResult netResult) {
        if (netResult.isEnabled()) {
            service.currentUser = (UserInfo) netResult.getData();
            service.notifyLoginSuccess();
            service.updateUserInfo(service.currentUser);
        }  else {
            service.notifyLoginFail();
        }
    }

    final UserService service;

    WeChatTokenCallback(final UserService service) {
        this.service = service;
    }
}
