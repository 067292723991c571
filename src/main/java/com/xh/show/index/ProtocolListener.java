/*
 * Handles the protocol dialog's buttons: declining finishes IndexActivity, and accepting continues
 * to Home via goHome.
 */
package com.xh.show.index;

import com.xh.widget.dialog.CustomDialog;

class ProtocolListener implements CustomDialog.OnSelectedListener {
    final IndexActivity activity;

    ProtocolListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectLeft() {
        activity.finish();
    }

    @Override
    public void onSelectRight() {
        activity.goHome();
    }
}
