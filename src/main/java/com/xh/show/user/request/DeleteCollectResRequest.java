/*
 * Describes the un-collect call: the user's account id and the media item's id are sent as userNo
 * and resId. The JSON reply is reduced to a NetResult whose enabled flag marks success.
 */
package com.xh.show.user.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.database.MediaInfo;
import com.xh.service.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCollectResRequest extends JsonRequest {

    private final UserInfo user;
    private final MediaInfo mediaInfo;

    public DeleteCollectResRequest(UserInfo user, MediaInfo mediaInfo) {
        this.user = user;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://api.example/showweb")
                .append("/videoImg/deleteCollectRes.htm")
                .toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));
        params.add(new BasicNameValuePair("resId", mediaInfo.id));
        return params;
    }

    @Override
    public NetResult parseResponse(JSONObject from) {
        // Success is read from the msg field, and only the string "1" counts, so "0", any other
        // text or a missing field all yield a failed result.
        final String code = from.optString("msg");
        if ("1".equals(code)) {
            return new NetResultImpl(true);
        } else {
            return new NetResultImpl(false);
        }
    }

    @Override
    public NetResult parseError(XNetError error) {
        // Transport errors map to the same failed result, so the callback cannot tell them apart
        // from a rejected request.
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
