/*
 * Cancel button of ContactInfoDialog: it only closes the dialog, allowing state loss, and takes no
 * other action.
 */
package com.xh.show.setting.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ContactInfoDialog dialog;

    CancelClickListener(ContactInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
