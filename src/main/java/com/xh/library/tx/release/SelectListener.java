/*
 * Handles the result dialog's buttons: the right one sends the user home through
 * ReleaseActivity.clickHome, and the left one does nothing here.
 */
package com.xh.library.tx.release;

import com.xh.widget.dialog.CustomDialog;

class SelectListener implements CustomDialog.OnSelectedListener {

    final ReleaseActivity activity;

    SelectListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectRight() {
        activity.clickHome(null);
    }

    @Override
    public void onSelectLeft() {

    }
}
