/*
 * Base activity that connects a screen to UserService. onCreate registers the activity as an
 * AuthListener and passes its launch intent to handleAuthIntent. onNewIntent passes later intents
 * the same way, so WeChat responses arrive in onResp. onActivityResult hands the QQ result to the
 * Tencent SDK. The listener callbacks are empty here, and subclasses override the ones they need.
 */
package com.xh.service.user;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.Tencent;
import com.xh.service.PermissionActivity;

/**
 * 实现认证的绑定与解绑的Activity的基类。
 */
public abstract class AuthActivity extends PermissionActivity implements IWXAPIEventHandler,AuthListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getUserService().addAuthListener(this);
        getUserService().handleAuthIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getUserService().handleAuthIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, so the service stops calling back into
        // this activity once it is being destroyed.
        getUserService().removeAuthListener(this);
        super.onDestroy();
    }

    // 1：QQ 登录
    public int loginQq() {
        // Returns the startAuth status code unchanged; 0 means only that the QQ login was started.
        return getUserService().startAuth(this, 1);
    }

    // 2：微信登录
    public int loginWeChat() {
        return getUserService().startAuth(this, 2);
    }

    public void logout() {
        getUserService().logout();
    }

    /**
     * Must return the same service on every call: onDestroy removes the listener from whatever
     * this returns then.
     */
    public abstract UserService getUserService();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码
        if(requestCode == 11101){
            // The SDK reports the result to UserService as its IUiListener, so it ends in
            // UserService.onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, getUserService());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginFail() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onUserInfoUpdated(final UserInfo info) {

    }

    @Override
    public final void onReq(BaseReq baseReq) {
        // ignore;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only responses whose type equals WX_LOGIN_TYPE are forwarded to the service; all others
        // are dropped.
        if (WX_LOGIN_TYPE == baseResp.getType()) {
            getUserService().onResp(baseResp);
        }
    }

    // ~ Static Fields ==============================================================================

    private static final int WX_LOGIN_TYPE = 1;
}
