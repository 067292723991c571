/*
 * Handles the server reply to a comment deletion started by CommentDialog. It shows a success or
 * failure toast, and on success reloads the list through the dialog's onRefresh.
 */
package com.xh.show.action.dialog;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.library.util.ToastUtils;
import com.xh.show.R;

class CommentDeleteCallback implements NetResponseListener {
    final CommentDialog dialog;

    CommentDeleteCallback(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult response) {
        // Skips all UI work if the dialog is no longer attached or its activity was destroyed
        // before the reply arrived.
        if (dialog.getActivity() == null || dialog.getActivity().isDestroyed())
            return;

        if (response.isEnabled()) {
            ToastUtils.show(dialog.getActivity(), R.string.action_comment_delete_success);
            dialog.onRefresh();
        } else {
            ToastUtils.show(dialog.getActivity(), R.string.action_comment_delete_fail);
        }
    }
}
