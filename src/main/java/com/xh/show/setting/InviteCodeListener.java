/*
 * Delivers a fetched invite code to InvitationActivity, skipping failed results and an activity
 * already destroyed by the time the reply arrives.
 */
package com.xh.show.setting;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;

class InviteCodeListener implements NetResponseListener {
    final InvitationActivity activity;

    InviteCodeListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        if (result.isEnabled() && !activity.isDestroyed()) {
            // The cast expects the result data to be the invite code String, as InviteCodeRequest
            // builds it.
            activity.showInviteCode((String) result.getData());
        }
    }
}
