/*
 * Click handler that cancels the time clip through the dialog; it keeps no state except the
 * dialog.
 */
package com.xh.library.tx.transform.clip.dialog;

import android.view.View;

class TimeClipCancelListener implements View.OnClickListener {
    final TimeClipDialog dialog;

    TimeClipCancelListener(TimeClipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancelClip();
    }
}
