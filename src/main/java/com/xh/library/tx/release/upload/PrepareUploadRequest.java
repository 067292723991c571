/*
 * Builds the first request of the upload flow, which sends only the user's account id as userNo.
 * It turns the JSON reply into a result, and on success keeps the whole reply object as data,
 * which PrepareUploadCallback casts back to read the file name and token.
 */
package com.xh.library.tx.release.upload;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 准备上传
 */
public class PrepareUploadRequest extends JsonRequest {
    private final UserInfo user;

    public PrepareUploadRequest(UserInfo user) {
        super();
        this.user = user;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://app.example/showweb")
                .append("/videoImg/qnPrepareUpload.htm").toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userNo", user.getAccountId()));
        return pairs;
    }

    @Override
    public NetResult parseResult(JSONObject object) {
        // Success requires msg to read "1". optString gives an empty string for a missing key, so
        // a reply without msg falls through to the error result built from the err text.
        if ("1".equals(object.optString("msg"))) {
            return new NetResultImpl(true, object);
        }
        return new NetResultImpl(object.optString("err"));
    }

    @Override
    public NetResult parseError(XNetError error) {
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
