/*
 * Lets the comment list adapter ask CommentDialog for the current user. Delete requests go back to
 * the dialog, which pairs them with its own user and media.
 */
package com.xh.show.action.dialog;

import com.xh.service.user.UserInfo;
import com.xh.show.action.adapter.CommentListener;
import com.xh.show.action.comment.Comment;

class CommentAdapterBridge implements CommentListener {
    final CommentDialog dialog;

    CommentAdapterBridge(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public UserInfo getCurrentUser() {
        return dialog.user;
    }

    @Override
    public void onDelete(Comment comment) {
        dialog.deleteComment(dialog.user, dialog.media, comment);
    }
}
