/*
 * Click handler for the tag dialog's confirm button. It passes the adapter's selected tags to the
 * dialog's TagSelectListener, if one is set, and then dismisses the dialog. The list handed over
 * is the adapter's own list object, not a copy.
 */
package com.xh.library.tx.release;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final ReleaseTagDialog dialog;
    final TagAdapter adapter;

    ConfirmClickListener(ReleaseTagDialog dialog, TagAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) dialog.listener.onTagsSelected(adapter.getSelectedTags());
        dialog.dismissAllowingStateLoss();
    }
}
