/*
 * Adapter listener that turns a selected TransitionInfo into its type number for the
 * TransitionDialog's listener, read fresh at each selection.
 */
package com.xh.library.tx.album.dialog;

class TransitionSelectForwarder implements TransitionSelectListener {

    final TransitionDialog dialog;

    TransitionSelectForwarder(TransitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTransitionSelected(TransitionInfo info) {
        if (dialog.listener != null)
            dialog.listener.onTypeSelected(info.type);
    }
}
