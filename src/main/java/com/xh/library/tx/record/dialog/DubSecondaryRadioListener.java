/*
 * Radio-group listener for a DubSettingDialog. When the dialog's listener is non-null, it converts
 * the checked id with aspectFromButton and reports the result through onSizeChanged.
 */
package com.xh.library.tx.record.dialog;

import android.widget.RadioGroup;

class DubSecondaryRadioListener implements RadioGroup.OnCheckedChangeListener {

    final DubSettingDialog dialog;

    DubSecondaryRadioListener(DubSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(dialog.listener != null) {
            dialog.listener.onSizeChanged(dialog.aspectFromButton(checkedId));
        }
    }
}
