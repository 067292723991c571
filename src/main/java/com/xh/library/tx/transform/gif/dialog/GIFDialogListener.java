/*
 * Callbacks that ShowGIFDialog sends for its left button, its right button and cancellation.
 */
package com.xh.library.tx.transform.gif.dialog;

public interface GIFDialogListener {

    void onLeftClick();

    void onRightClick();

    void onCancel();
}
