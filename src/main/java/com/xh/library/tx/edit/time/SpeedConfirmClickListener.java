/*
 * Handles the confirm button: it calls the speed dialog's confirm, then dismisses the dialog,
 * allowing state loss.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

class SpeedConfirmClickListener implements View.OnClickListener {
    final TESpeedDialog speedDialog;

    SpeedConfirmClickListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        speedDialog.confirm();
        speedDialog.dismissAllowingStateLoss();
    }
}
