/*
 * Handles the feedback reply. On success it shows a toast and closes the dialog. On failure it
 * shows a toast and keeps the dialog open, so the same text can be sent again.
 */
package com.xh.show.setting.dialog;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.library.util.ToastUtils;
import com.xh.show.R;

class FeedbackResponseListener implements NetResponseListener {
    final FeedbackDialog dialog;

    FeedbackResponseListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        // The reply can arrive after the dialog has left its activity; without this guard the
        // toasts would have no activity to use.
        if (dialog.getActivity() == null || dialog.getActivity().isDestroyed()) {
            return;
        }

        // The flag comes from FeedbackRequest's parsing.
        if (result.isEnabled()) {
            ToastUtils.show(dialog.getActivity(), R.string.setting_feedback_success);
            dialog.dismissAllowingStateLoss();
        } else {
            ToastUtils.show(dialog.getActivity(), R.string.setting_feedback_fail);
        }
    }
}
