package com.xh.service.user;

/**
 * 用户认证的回调接口
 */
public interface AuthListener {

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 取消登录
     */
    void onLoginCancel();

    /**
     * 登录失败
     */
    void onLoginFail();

    /**
     * 登出
     */
    void onLogout();

    /**
     * 用户信息已更新
     * @param info 用户信息
     */
    void onUserInfoUpdated(final UserInfo info);
}
