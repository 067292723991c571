/*
 * Handles the reply to posting a comment. It re-enables the submit button and restores its label.
 * On success it clears the input and reloads the list; otherwise it shows a failure toast.
 */
package com.xh.show.action.dialog;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.library.util.ToastUtils;
import com.xh.show.R;

class CommentPostCallback implements NetResponseListener {
    final CommentDialog dialog;

    CommentPostCallback(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult response) {
        if (dialog.getActivity() == null || dialog.getActivity().isDestroyed())
            return;

        // The button is restored before the result is checked, so the user can retry after a
        // failure.
        dialog.submitButton.setClickable(true);
        dialog.submitButton.setText(R.string.app_comment);
        if (response.isEnabled()) {
            ToastUtils.show(dialog.getActivity(), R.string.action_comment_success);

            dialog.commentInput.setText("");
            dialog.onRefresh();
        } else {
            ToastUtils.show(dialog.getActivity(), R.string.action_comment_fail);
        }
    }
}
