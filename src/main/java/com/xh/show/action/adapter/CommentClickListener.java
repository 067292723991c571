/*
 * Click handler for a comment's delete icon: when the adapter has a listener, it passes the
 * comment captured at bind time to onDelete.
 */
package com.xh.show.action.adapter;

import android.view.View;

import com.xh.show.action.comment.Comment;

class CommentClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final Comment comment;

    CommentClickListener(CommentAdapter adapter, Comment comment){
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener!=null){
            adapter.listener.onDelete(comment);
        }
    }
}
