/*
 * Receives the 0 to 3 scale index tapped in ScalePopupWindow.
 */
package com.xh.library.tx.transform.gif.dialog;

public interface OnScaleSelectListener {

    void onScaleSelected(int scale);
}
