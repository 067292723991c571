/*
 * Close icon of FeedbackDialog: it dismisses the dialog, and any text typed but not sent is lost.
 */
package com.xh.show.setting.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FeedbackDialog dialog;

    CloseClickListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
