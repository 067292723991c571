/*
 * Callback that receives the clip mode number chosen in the mode popup.
 */
package com.xh.library.tx.transform.clip.dialog;

public interface ClipModeSelectListener {
    void onModeSelected(int selectedMode);
}
