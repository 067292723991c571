/*
 * Radio-group listener for a FrameSettingDialog. When a listener is set, it converts the checked
 * id with aspectFromButton and reports the result through onPitchChanged.
 */
package com.xh.library.tx.record.dialog;

import android.widget.RadioGroup;

class FrameModeRadioListener implements RadioGroup.OnCheckedChangeListener {

    final FrameSettingDialog dialog;

    FrameModeRadioListener(FrameSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(dialog.listener != null) {
            dialog.listener.onPitchChanged(dialog.aspectFromButton(checkedId));
        }
    }
}
