/*
 * Click listener that calls the MusicSettingDialog's onResetClicked on every click, whichever view
 * was clicked.
 */
package com.xh.library.tx.record.dialog;

import android.view.View;

class MusicPauseClickListener implements View.OnClickListener {

    final MusicSettingDialog dialog;

    MusicPauseClickListener(MusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onResetClicked();
    }
}
