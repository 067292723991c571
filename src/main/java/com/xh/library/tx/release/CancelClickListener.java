/*
 * Click handler for the tag dialog's cancel button. It closes the dialog without telling its
 * listener, and uses dismissAllowingStateLoss so dismissal also works after the host's state is
 * saved.
 */
package com.xh.library.tx.release;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ReleaseTagDialog dialog;

    CancelClickListener(ReleaseTagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
