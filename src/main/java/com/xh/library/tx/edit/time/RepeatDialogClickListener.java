/*
 * Passes every click on the view it is attached to to the given TERepeatDialog's confirm method.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

class RepeatDialogClickListener implements View.OnClickListener {
    final TERepeatDialog repeatDialog;

    RepeatDialogClickListener(TERepeatDialog dialog) {
        this.repeatDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        repeatDialog.confirm();
    }

}
