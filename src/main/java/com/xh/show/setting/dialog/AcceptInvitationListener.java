/*
 * Handles the reply to accepting an invitation: it closes the dialog on success or shows an error
 * toast on failure, and does nothing once the dialog has no live activity.
 */
package com.xh.show.setting.dialog;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.library.util.ToastUtils;
import com.xh.show.R;

class AcceptInvitationListener implements NetResponseListener {
    final AcceptInvitationDialog dialog;

    AcceptInvitationListener(AcceptInvitationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        // The reply may arrive after the dialog is detached or its activity destroyed, and both
        // the dismiss and the toast need that activity.
        if (dialog.getActivity() == null || dialog.getActivity().isDestroyed()) {
            return;
        }

        if (result.isEnabled()) {
            // Dismissing while allowing state loss avoids failing when the host's state was
            // already saved.
            dialog.dismissAllowingStateLoss();
        } else {
            ToastUtils.show(dialog.getActivity(), R.string.setting_error_invite_code);
        }
    }
}
