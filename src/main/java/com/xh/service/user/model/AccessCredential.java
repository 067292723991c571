/*
 * Holds an immutable access token and open id pair; QqLoginRequest sends both fields and keeps the
 * whole credential in the resulting UserInfo.
 */
package com.xh.service.user.model;

/**
 * QQ 授权凭证
 */
public class AccessCredential {
    public final String accessToken;
    public final String openId;

    public AccessCredential(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
