/*
 * Click handler that asks the music dialog to reset, which notifies onReset and then dismisses it.
 */
package com.xh.library.tx.album.dialog;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

    final BackMusicDialog dialog;

    ResetClickListener(BackMusicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.reset();
    }
}
