/*
 * Runs the speed dialog's reset method when the view is clicked.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

class SpeedUndoClickListener implements View.OnClickListener {
    final TESpeedDialog speedDialog;

    SpeedUndoClickListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        speedDialog.reset();
    }
}
