/*
 * Called when the change-image item in the watermark dialog is tapped.
 */
package com.xh.library.tx.edit.mark;

public interface ChangeImageListener {
    void onChangeImage();
}
