/*
 * Describes a request for one page of comments on a media item, identified by its resId. getUrl,
 * getParams and getMethod describe the call. parseResult and parseError build the NetResult that a
 * listener such as CommentLoadCallback reads. On success that result carries a List of Comment
 * parsed from the reply's comments array.
 */
package com.xh.show.action.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.database.MediaInfo;
import com.xh.show.action.comment.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListRequest extends JsonRequest {
    private final MediaInfo media;
    private final int startPage;
    private final int pageSize;

    public CommentListRequest(MediaInfo media, int startPage, int pageSize) {
        this.media = media;
        this.startPage = startPage;
        this.pageSize = pageSize;
    }

    @Override
    public String getUrl() {
        StringBuffer request = new StringBuffer("https://media.example/showweb");
        request.append("/videoImg/commentList.htm");
        return request.toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The paging values are sent exactly as given; startPage and pageSize are not checked.
        params.add(new BasicNameValuePair("resId", media.resId));
        params.add(new BasicNameValuePair("startPage", String.valueOf(startPage)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

        return params;
    }

    @Override
    public NetResult parseResult(JSONObject result) {
        String msg = result.optString("msg");
        // Success needs msg equal to the string 1 and a comments array. A reply with no array also
        // produces a failed result rather than an empty list.
        if ("1".equals(msg)) {
            JSONArray jsonArray = result.optJSONArray("comments");
            if (jsonArray != null) {
                List<Comment> comments = new ArrayList<Comment>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read with optJSONObject, which gives null for a non-object
                    // element, and the value goes to the Comment constructor unchanged.
                    JSONObject commentObject = jsonArray.optJSONObject(i);
                    Comment comment = new Comment(commentObject);
                    comments.add(comment);
                }
                return new NetResultImpl(true, comments);
            }
        }

        return new NetResultImpl(false);
    }

    @Override
    public NetResult parseError(XNetError error) {
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        // Returns 0, as MusicListRequest does, while the delete and praise requests return 1.
        return 0;
    }
}
