/*
 * Callback receiving the entry picked in MoreActionDialog.
 */
package com.xh.library.tx.action;

public interface OnMoreActionSelectedListener {
    void onActionSelected(ActionInfo info);
}
