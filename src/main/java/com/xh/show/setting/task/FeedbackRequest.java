/*
 * Network request that sends user feedback. It supplies the endpoint address and posts the account
 * id as "userNo" and the text as "suggestion". It turns the JSON reply into a success flag.
 */
package com.xh.show.setting.task;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.BaseRequest;
import com.xh.service.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest {
    /**
     * Stored at construction; getParams reads them when the request is built.
     */
    private final UserInfo user;
    private final String content;

    public FeedbackRequest(UserInfo user, String content) {
        this.user = user;
        this.content = content;
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer("https://app.example/showweb")
                .append("/user/addUserSuggestion.htm");
        return sb.toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));
        params.add(new BasicNameValuePair("suggestion", content));
        return params;
    }

    @Override
    public NetResult parseResponse(JSONObject result) {
        // optString turns a number into text and gives "" when the key is missing, so a numeric 1
        // also succeeds and a missing "msg" fails.
        if ("1".equals(result.optString("msg"))) {
            return new NetResultImpl(true);
        }
        return new NetResultImpl(false);
    }

    @Override
    public NetResult parseError(XNetError resultCode) {
        // Every error maps to the same failure, so FeedbackResponseListener cannot tell a network
        // error from a rejected reply.
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
