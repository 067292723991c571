/*
 * Picture option of the header chooser: it reports type 2 to the dialog's listener if one is set,
 * and closes the dialog either way.
 */
package com.xh.show.setting.dialog;

import android.view.View;

class PictureClickListener implements View.OnClickListener {
    final HeaderEditDialog dialog;

    PictureClickListener(HeaderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onHeaderSelected(2);
        }
        dialog.dismissAllowingStateLoss();
    }
}
