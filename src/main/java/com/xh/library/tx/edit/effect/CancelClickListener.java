/*
 * Cancel button handler that reports cancellation to the dialog's callback, then dismisses the
 * dialog even after its state is saved.
 */
package com.xh.library.tx.edit.effect;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final EffectDialog dialog;

    CancelClickListener(EffectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onCancelClicked();
        dialog.dismissAllowingStateLoss();
    }
}
