/*
 * Exchanges an authorization code for a user profile: it posts the code as the single form field
 * and maps the reply into a UserInfo result shaped like the Qq login. WxTokenLoginRequest reuses
 * this parsing with its own url and field list.
 */
package com.xh.service.user.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.user.UserInfo;
import com.xh.service.user.model.OAuthToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微信登录：用授权码换取用户信息
 */
public class WxCodeLoginRequest extends JsonRequest {
    private final String code;

    public WxCodeLoginRequest(String code) {
        this.code = code;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://api.example/showweb")
                .append("/user/wxCodeLogin.htm").toString();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("code", code));
        return params;
    }

    @Override
    public NetResult parseResponse(JSONObject result) {
        JSONObject user = result.optJSONObject("user");
        if ("1".equals(result.optString("msg")) && user != null) {
            // Unlike the Qq login, the stored OAuthToken is built from the reply's user object
            // itself, so it takes that object's openId and accessToken keys and its isValid is
            // false when either is missing.
            return new NetResultImpl(true, new UserInfo(new OAuthToken(user), user.optString("nickName"), user.optString("openId"),
                    user.optString("headImgUrl"), user.optString("accessToken"))
                    .setProfile(user.optString("gender", "0"), user.optString("level", "0")));
        }
        // Any reply without msg "1" and a user object yields a failed result carrying the err
        // text.
        return new NetResultImpl(result.optString("err"));
    }

    @Override
    public NetResult parseError(XNetError error) {
        return new NetResultImpl(false);
    }
}
