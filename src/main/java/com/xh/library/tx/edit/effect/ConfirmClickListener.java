/*
 * Confirm button handler that reports confirmation to the dialog's callback, then dismisses the
 * dialog even after its state is saved.
 */
package com.xh.library.tx.edit.effect;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final EffectDialog dialog;

    ConfirmClickListener(EffectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onConfirmClicked();
        dialog.dismissAllowingStateLoss();
    }
}
