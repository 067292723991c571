/*
 * Callback that receives the byte chosen by SexConfirmClickListener when the sex dialog is
 * confirmed.
 */
package com.xh.show.setting.dialog;

public interface SexSelectListener {
    void onSexSelected(byte sex);
}
