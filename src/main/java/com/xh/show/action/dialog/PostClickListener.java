/*
 * When tapped, sends the text currently in CommentDialog's input, with the dialog's media and
 * user, to its postComment.
 */
package com.xh.show.action.dialog;

import android.view.View;

class PostClickListener implements View.OnClickListener {
    final CommentDialog dialog;

    PostClickListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.postComment(dialog.media, dialog.user, dialog.commentInput.getText().toString());
    }
}
