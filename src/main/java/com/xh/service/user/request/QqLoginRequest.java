/*
 * Posts an access credential and app id to the Qq login endpoint and turns the JSON reply into a
 * UserInfo wrapped in a NetResultImpl. The JsonRequest base supplies the plumbing, while these
 * overrides give the url, method code, form fields, and the mapping of a reply or a network error
 * to a result.
 */
package com.xh.service.user.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.user.UserInfo;
import com.xh.service.user.model.AccessCredential;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * QQ 登录：用 QQ 授权凭证换取用户信息
 */
public class QqLoginRequest extends JsonRequest {
    private final AccessCredential credential;
    private final String appId;

    public QqLoginRequest(AccessCredential credential, String appId) {
        this.credential = credential;
        this.appId = appId;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://api.example/showweb")
                .append("/user/qqLogin.htm").toString();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("accessToken", credential.accessToken));
        params.add(new BasicNameValuePair("openId", credential.openId));
        params.add(new BasicNameValuePair("appId", appId));
        return params;
    }

    @Override
    public NetResult parseResponse(JSONObject result) {
        JSONObject user = result.optJSONObject("user");
        // Success needs both msg equal to "1" and a user object; a reply with msg "1" but no user
        // object falls through to the failure branch.
        if ("1".equals(result.optString("msg")) && user != null) {
            // The credential sent in the request is stored in the UserInfo alongside the server's
            // own openId and accessToken; gender and level default to "0" when the reply lacks
            // them.
            return new NetResultImpl(true, new UserInfo(credential, user.optString("nickName"), user.optString("openId"),
                    user.optString("headImgUrl"), user.optString("accessToken"))
                    .setProfile(user.optString("gender", "0"), user.optString("level", "0")));
        }
        // On failure the err text from the reply becomes the result's message.
        return new NetResultImpl(result.optString("err"));
    }

    @Override
    public NetResult parseError(XNetError error) {
        // A network error carries no detail into the result, just a failed flag.
        return new NetResultImpl(false);
    }
}
