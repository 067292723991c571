/*
 * Click handler that asks the music dialog to clear, which notifies onClear and then dismisses it.
 */
package com.xh.library.tx.album.dialog;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final BackMusicDialog dialog;

    ClearClickListener(BackMusicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.clear();
    }
}
