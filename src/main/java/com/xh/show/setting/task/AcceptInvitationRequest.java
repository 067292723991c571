/*
 * Posts the user's account id and an invite code and reports the outcome as a result holding only
 * a success flag. Unlike the login requests it overrides no error parsing of its own.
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
 * 接受邀请（服务端未提供此接口）
 */
public class AcceptInvitationRequest extends JsonRequest {
    private final UserInfo user;
    private final String inviteCode;

    public AcceptInvitationRequest(UserInfo user, String inviteCode) {
        this.user = user;
        this.inviteCode = inviteCode;
    }

    @Override
    public String getUrl() {
        return "https://app.example/showweb/user/acceptInvitation.htm";
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));
        params.add(new BasicNameValuePair("inviteCode", inviteCode));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public NetResult parseResponse(JSONObject result) {
        // Success means the msg field equals "1"; any other value, or no msg at all, gives a
        // failed result.
        return new NetResultImpl("1".equals(result.optString("msg")));
    }
}
