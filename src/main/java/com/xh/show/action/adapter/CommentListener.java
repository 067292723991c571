/*
 * Callbacks through which CommentAdapter gets the current user and reports delete clicks.
 */
package com.xh.show.action.adapter;

import com.xh.service.user.UserInfo;
import com.xh.show.action.comment.Comment;

public interface CommentListener {

    UserInfo getCurrentUser();

    void onDelete(Comment comment);
}
