package com.xh.library.tx.edit;

import com.xh.library.tx.edit.filter.FilterActionListener;

/**
 * Passes the filter panel's confirm and cancel actions straight to the activity's filter confirm
 * and cancel methods.
 */
class HistoryListener implements FilterActionListener {

    final VideoEditActivity activity;

    HistoryListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.confirmFilter();
    }

    @Override
    public void onCancel() {
        activity.cancelFilter();
    }
}
