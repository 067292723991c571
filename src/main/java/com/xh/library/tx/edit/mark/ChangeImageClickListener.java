/*
 * Handles the dialog's change-image item: it notifies the dialog's listener if one is set, then
 * dismisses the dialog, allowing state loss.
 */
package com.xh.library.tx.edit.mark;

import android.view.View;

class ChangeImageClickListener implements View.OnClickListener {

    final WaterMarkDialog dialog;

    ChangeImageClickListener(WaterMarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onChangeImage();
        }
        dialog.dismissAllowingStateLoss();
    }
}
