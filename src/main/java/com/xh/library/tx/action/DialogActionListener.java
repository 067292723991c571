/*
 * Passes the chosen entry to the dialog's selection listener, if one is set, then closes the
 * dialog in either case.
 */
package com.xh.library.tx.action;

class DialogActionListener implements OnActionClickListener {
    final MoreActionDialog dialog;

    DialogActionListener(MoreActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActionClick(ActionInfo info) {
        if (dialog.selectionListener != null) {
            dialog.selectionListener.onActionSelected(info);
        }
        dialog.dismissAllowingStateLoss();
    }
}
