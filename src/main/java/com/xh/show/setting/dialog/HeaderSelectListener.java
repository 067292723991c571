package com.xh.show.setting.dialog;

/**
 * Callback that receives the chosen header source: 1 from the camera button, 2 from the picture
 * button.
 */
public interface HeaderSelectListener {
    void onHeaderSelected(int type);
}
