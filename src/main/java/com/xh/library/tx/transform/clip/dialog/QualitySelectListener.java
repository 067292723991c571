/*
 * Callback that receives the quality level, 0 to 2, chosen in the quality popup.
 */
package com.xh.library.tx.transform.clip.dialog;

public interface QualitySelectListener {
    void onQualitySelected(int selectedQuality);
}
