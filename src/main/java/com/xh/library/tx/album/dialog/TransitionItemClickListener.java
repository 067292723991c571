/*
 * Click handler for a whole transition row. Unlike the radio-button handler, it reports even when
 * the type is already selected. It changes nothing when no listener is set.
 */
package com.xh.library.tx.album.dialog;

import android.view.View;

class TransitionItemClickListener implements View.OnClickListener {

    final TransitionAdapter adapter;
    final TransitionInfo info;

    TransitionItemClickListener(TransitionAdapter adapter, TransitionInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The listener is notified before selectedType changes and the rows are rebound.
            adapter.listener.onTransitionSelected(info);
            adapter.selectedType = info.type;
            adapter.notifyDataSetChanged();
        }
    }
}
