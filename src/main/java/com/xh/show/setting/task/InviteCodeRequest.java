/*
 * Fetches the current user's invite code by account id; a successful reply yields a result whose
 * data is the inviteCode string, which InviteCodeListener casts back to String.
 */
package com.xh.show.setting.task;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取邀请码（服务端未提供此接口）
 */
public class InviteCodeRequest extends JsonRequest {
    private final UserInfo user;

    public InviteCodeRequest(UserInfo user) {
        this.user = user;
    }

    @Override
    public String getUrl() {
        return "https://app.example/showweb/user/getInviteCode.htm";
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));
        return params;
    }

    @Override
    public NetResult parseResponse(JSONObject result) {
        // Only a msg of "1" counts as success; any other reply gives a failed result with no data.
        if ("1".equals(result.optString("msg"))) {
            return new NetResultImpl(true, result.optString("inviteCode"));
        }
        return new NetResultImpl(false);
    }
}
