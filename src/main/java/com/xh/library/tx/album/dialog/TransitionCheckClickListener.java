/*
 * Click handler on a transition radio button. It keeps the button checked, and only when its type
 * differs from the current selection does it record the type, rebind all rows and notify the
 * listener.
 */
package com.xh.library.tx.album.dialog;

import android.view.View;

import com.xh.library.tx.view.XRadioButton;

class TransitionCheckClickListener implements View.OnClickListener {

    final TransitionAdapter adapter;
    final TransitionInfo info;

    TransitionCheckClickListener(TransitionAdapter adapter, TransitionInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        ((XRadioButton) v).setChecked(true);
        // A repeated tap on the type that is already selected does nothing further.
        if (adapter.selectedType != info.type) {
            adapter.selectedType = info.type;
            adapter.notifyDataSetChanged();
            if (adapter.listener != null)
                adapter.listener.onTransitionSelected(info);
        }
    }
}
