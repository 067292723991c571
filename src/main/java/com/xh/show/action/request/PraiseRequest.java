/*
 * Describes a request that records a praise from a user on a media item. It reports only whether
 * the server accepted it with msg equal to 1.
 */
package com.xh.show.action.request;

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

/**
 * 点赞请求
 */
public class PraiseRequest extends JsonRequest {
    private final MediaInfo media;
    private final UserInfo user;

    public PraiseRequest(MediaInfo media, UserInfo user) {
        this.media = media;
        this.user = user;
    }

    @Override
    public String getUrl() {
        StringBuffer request = new StringBuffer("https://media.example/showweb");
        request.append("/videoImg/praise.htm");
        return request.toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Here the media id is sent under the name id, while the comment requests send it as
        // resId; resType is sent alongside it.
        params.add(new BasicNameValuePair("id", media.resId));
        params.add(new BasicNameValuePair("resType", media.resType));
        // Both media and user must be set, since each is dereferenced here.
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));

        return params;
    }

    @Override
    public NetResult parseResult(JSONObject result) {
        String msg = result.optString("msg");
        // Any reply other than msg 1, including a missing msg, becomes a failed result.
        if ("1".equals(msg))
            return new NetResultImpl(true);
        return new NetResultImpl(false);
    }

    @Override
    public NetResult parseError(XNetError error) {
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        // Returns 1, as DeleteCommentRequest does.
        return 1;
    }
}
