/*
 * Forwards reset button clicks to the dialog, which clears the seek bar ranges and reports this to
 * its callback.
 */
package com.xh.library.tx.edit.effect;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

    final EffectDialog dialog;

    ResetClickListener(EffectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onResetClicked();
    }
}
