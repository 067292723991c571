/*
 * Forwards revert button clicks to the dialog, which undoes a seek bar range and reports this to
 * its callback.
 */
package com.xh.library.tx.edit.effect;

import android.view.View;

class RevertClickListener implements View.OnClickListener {

    final EffectDialog dialog;

    RevertClickListener(EffectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onRevertClicked();
    }
}
