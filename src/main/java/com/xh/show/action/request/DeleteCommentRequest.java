/*
 * Describes a request that deletes one comment, sending the user's account id, the media resId and
 * the comment id. It reports only success or failure, and CommentDeleteCallback reads that flag to
 * choose its toast and whether to refresh.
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
import com.xh.show.action.comment.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 删除评论
 */
public class DeleteCommentRequest extends JsonRequest {
    //视频
    private final MediaInfo media;
    //用户账户
    private final UserInfo user;
    //评论
    private final Comment comment;

    public DeleteCommentRequest(MediaInfo media, UserInfo user, Comment comment) {
        this.media = media;
        this.user = user;
        this.comment = comment;
    }

    @Override
    public String getUrl() {
        StringBuffer request = new StringBuffer("https://media.example/showweb");
        request.append("/videoImg/deleteComment.htm");
        return request.toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // user, media and comment must all be non-null, because each is dereferenced while the
        // parameters are built.
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));
        params.add(new BasicNameValuePair("resId", media.resId));
        params.add(new BasicNameValuePair("commentId", comment.commentId));

        return params;
    }

    @Override
    public NetResult parseResult(JSONObject result) {
        String msg = result.optString("msg");
        // Only msg equal to 1 counts as success. Any other value, or a missing msg (read as an
        // empty string), gives a failed result with no data.
        if ("1".equals(msg))
            return new NetResultImpl(true);
        return new NetResultImpl(false);
    }

    @Override
    public NetResult parseError(XNetError error) {
        // Transport errors become the same failed result, so callers cannot tell them apart from a
        // refusal by the server.
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        // Returns 1, unlike the list requests, which return 0.
        return 1;
    }
}
