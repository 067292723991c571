/*
 * Callback for a tap on one item in the action grid.
 */
package com.xh.library.tx.action;

public interface OnActionClickListener {
    void onActionClick(ActionInfo info);
}
