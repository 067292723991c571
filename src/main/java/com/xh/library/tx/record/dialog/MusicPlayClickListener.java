/*
 * Click listener that calls the MusicSettingDialog's onClearClicked on every click, whichever view
 * was clicked.
 */
package com.xh.library.tx.record.dialog;

import android.view.View;

class MusicPlayClickListener implements View.OnClickListener {

    final MusicSettingDialog dialog;

    MusicPlayClickListener(MusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onClearClicked();
    }
}
