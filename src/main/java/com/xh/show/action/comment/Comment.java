/*
 * Immutable comment record built from a JSON object. Each field is read with optString, so a
 * missing key gives an empty string instead of an exception.
 */
package com.xh.show.action.comment;

import org.json.JSONObject;

public class Comment {

    public final String commentId;
    public final String content;
    public final String commentDate;

    public final String userNo;
    public final String nickName;
    public final String headImgUrl;

    public Comment(JSONObject json){
        commentId = json.optString("commentId");
        content = json.optString("content");
        commentDate = json.optString("commentDate");
        userNo = json.optString("userNo");
        nickName = json.optString("nickName");
        headImgUrl = json.optString("headImgUrl");
    }

}
