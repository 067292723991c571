/*
 * Click handler that asks the time-clip dialog to add a range; it keeps no state except the
 * dialog.
 */
package com.xh.library.tx.transform.clip.dialog;

import android.view.View;

class TimeClipAddListener implements View.OnClickListener {
    final TimeClipDialog dialog;

    TimeClipAddListener(TimeClipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.addRange();
    }
}
