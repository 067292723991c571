/*
 * Applies a page of comments from the server to CommentDialog's adapter. On refresh it replaces
 * the list, and when loading more it appends to it. It then stops the pull-to-refresh spinner.
 */
package com.xh.show.action.dialog;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.show.R;
import com.xh.show.action.comment.Comment;

import java.util.List;

class CommentLoadCallback implements NetResponseListener {
    final CommentDialog dialog;
    /**
     * True for a reload, which replaces the list; false for loading more, which appends.
     */
    final boolean refresh;

    CommentLoadCallback(CommentDialog dialog, boolean refresh) {
        this.dialog = dialog;
        this.refresh = refresh;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult response) {
        if (dialog.getActivity() == null || dialog.getActivity().isDestroyed())
            return;

        if (response.isEnabled()) {
            // The cast relies on CommentListRequest putting a List of Comment into the result's
            // data.
            List<Comment> comments = (List<Comment>) response.getData();
            if (refresh)
                dialog.adapter.setComments(comments);
            else
                dialog.adapter.appendComments(comments);
            // The placeholder state is set only when the adapter is still empty after the update.
            // An empty later page leaves the comments already shown in place.
            if (dialog.adapter.getDataItemCount() == 0)
                dialog.adapter.updateRefreshState(16711682, dialog.getActivity().getString(R.string.app_no_data));
        } else {
            // A failed load likewise keeps existing comments and shows the error text only when
            // nothing is listed.
            if (dialog.adapter.getDataItemCount() == 0)
                dialog.adapter.updateRefreshState(16711682, dialog.getActivity().getString(R.string.app_load_error));
        }
        // Runs after both success and failure, so the refresh indicator does not keep spinning
        // once a reply is handled.
        dialog.refreshLayout.setRefreshing(false);
    }
}
