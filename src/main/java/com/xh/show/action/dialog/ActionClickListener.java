/*
 * Passes a tap on an action in ToCreateDialog's grid, together with the fork checkbox state, to
 * the dialog's ActionSelectCallback, and then closes the dialog.
 */
package com.xh.show.action.dialog;

import com.xh.library.tx.action.ActionInfo;
import com.xh.library.tx.action.OnActionClickListener;

class ActionClickListener implements OnActionClickListener {
    final ToCreateDialog dialog;

    ActionClickListener(ToCreateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActionClick(ActionInfo action) {
        // The callback is optional.
        if (dialog.actionCallback != null)
            dialog.actionCallback.onActionSelected(action, dialog.forkCheckBox.isChecked());
        // Runs whether or not a callback is set, so a tap always closes the dialog.
        dialog.dismissAllowingStateLoss();
    }
}
