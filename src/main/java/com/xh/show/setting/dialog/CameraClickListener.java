/*
 * Camera option of the header chooser: it reports type 1 to the dialog's listener if one is set,
 * and closes the dialog either way.
 */
package com.xh.show.setting.dialog;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final HeaderEditDialog dialog;

    CameraClickListener(HeaderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onHeaderSelected(1);
        }
        dialog.dismissAllowingStateLoss();
    }
}
