/*
 * Network listener for the QQ profile request started by UserService.loadQqUser.
 */
package com.xh.service.user;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;

class QqUserInfoCallback implements NetResponseListener {
    final UserService service;

    QqUserInfoCallback(final UserService service) {
        this.service = service;
    }

    @Override
    public <T> void onResponse(final NetRequest<T> netRequest, final NetResult netResult) {
        // On success, replaces the service's credential-only user with the returned UserInfo, then
        // saves and broadcasts it through updateUserInfo. On failure nothing changes, and the
        // credential-only user remains current.
        if (netResult.isEnabled()) {
            service.currentUser = (UserInfo) netResult.getData();
            service.updateUserInfo(service.currentUser);
        }
    }
}
