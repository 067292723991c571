/*
 * Callbacks for the confirm and cancel buttons of the filter pager.
 */
package com.xh.library.tx.edit.filter;

public interface FilterActionListener {
    void onConfirm();
    void onCancel();
}
