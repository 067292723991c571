/*
 * Forwards a tap on one grid item to the adapter's current listener with the entry captured at
 * bind time, or ignores it when none is set.
 */
package com.xh.library.tx.action;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {
    final ActionInfo info;
    final ActionAdapter adapter;

    ActionItemClickListener(ActionAdapter adapter, ActionInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onActionClick(info);
        }
    }
}
