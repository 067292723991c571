/*
 * Runs the speed dialog's revert method when the view is clicked.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

class SpeedRedoClickListener implements View.OnClickListener {
    final TESpeedDialog speedDialog;

    SpeedRedoClickListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        speedDialog.revert();
    }
}
