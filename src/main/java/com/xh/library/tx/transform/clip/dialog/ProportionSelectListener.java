/*
 * Callback that receives the width and height entered in the proportion dialog.
 */
package com.xh.library.tx.transform.clip.dialog;

public interface ProportionSelectListener {
    void onProportionSet(int width, int height);
}
