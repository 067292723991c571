/*
 * Handles the cancel button: it calls the speed dialog's cancel, then dismisses the dialog,
 * allowing state loss.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

class SpeedCancelClickListener implements View.OnClickListener {
    final TESpeedDialog speedDialog;

    SpeedCancelClickListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        speedDialog.cancel();
        speedDialog.dismissAllowingStateLoss();
    }
}
