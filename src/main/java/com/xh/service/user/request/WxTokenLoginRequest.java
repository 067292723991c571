/*
 * Logs in with a saved access token instead of a code, inheriting getMethod and the reply and
 * error parsing from WxCodeLoginRequest.
 */
package com.xh.service.user.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信登录：用保存的 accessToken 换取用户信息，结果同 {@link WxCodeLoginRequest}
 */
public class WxTokenLoginRequest extends WxCodeLoginRequest {
    private final String accessToken;

    public WxTokenLoginRequest(String accessToken) {
        // The parent's code is null here and never sent, because getParams below replaces the
        // parent's field list entirely.
        super(null);
        this.accessToken = accessToken;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://api.example/showweb")
                .append("/user/wxTokenLogin.htm").toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("accessToken", accessToken));
        return params;
    }
}
