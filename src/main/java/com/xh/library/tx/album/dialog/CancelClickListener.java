/*
 * Click handler for the image selector's close view that passes the click on to the dialog's
 * onCancel.
 */
package com.xh.library.tx.album.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ImageSelectDialog dialog;

    CancelClickListener(ImageSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onCancel();
    }
}
