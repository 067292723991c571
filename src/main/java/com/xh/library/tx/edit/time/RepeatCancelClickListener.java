/*
 * Click handler that calls cancel on the TERepeatDialog it holds when its view is clicked.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

class RepeatCancelClickListener implements View.OnClickListener {

    final TERepeatDialog dialog;

    RepeatCancelClickListener(TERepeatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
