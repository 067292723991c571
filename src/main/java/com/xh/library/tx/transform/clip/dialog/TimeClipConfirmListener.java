/*
 * Click handler that confirms the time clip through the dialog; it keeps no state except the
 * dialog.
 */
package com.xh.library.tx.transform.clip.dialog;

import android.view.View;

class TimeClipConfirmListener implements View.OnClickListener {
    final TimeClipDialog dialog;

    TimeClipConfirmListener(TimeClipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.confirmClip();
    }
}
