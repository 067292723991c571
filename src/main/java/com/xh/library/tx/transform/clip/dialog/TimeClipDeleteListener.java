/*
 * Click handler that deletes a range through the dialog; it keeps no state except the dialog.
 */
package com.xh.library.tx.transform.clip.dialog;

import android.view.View;

class TimeClipDeleteListener implements View.OnClickListener {
    final TimeClipDialog dialog;


    TimeClipDeleteListener(TimeClipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.deleteRange();
    }
}
