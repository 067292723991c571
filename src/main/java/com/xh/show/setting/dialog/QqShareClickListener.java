/*
 * Confirm button of ContactInfoDialog: it calls openQq while the fragment is still attached, then
 * closes the dialog whether or not QQ was found.
 */
package com.xh.show.setting.dialog;

import android.view.View;

class QqShareClickListener implements View.OnClickListener {
    final ContactInfoDialog dialog;

    QqShareClickListener(ContactInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.openQq();
        dialog.dismissAllowingStateLoss();
    }
}
