package com.xh.show.setting.dialog;

import android.view.View;

/**
 * Submit button of FeedbackDialog: all checks and sending happen in feedback(), and this click
 * never closes the dialog itself.
 */
class SubmitClickListener implements View.OnClickListener {
    final FeedbackDialog dialog;

    SubmitClickListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.feedback();
    }
}
