/*
 * Closes CommentDialog when the view it is bound to is tapped, allowing the dismissal even after
 * instance state is saved.
 */
package com.xh.show.action.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CommentDialog dialog;

    DismissClickListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismissAllowingStateLoss();
    }
}
