/*
 * Radio-group listener for a FrameSettingDialog. It first has the dialog apply position labels for
 * the checked id, even when no listener is set. It then reports joinTypeFromButton's result
 * through onReverbChanged.
 */
package com.xh.library.tx.record.dialog;

import android.widget.RadioGroup;

class FrameSizeRadioListener implements RadioGroup.OnCheckedChangeListener {

    final FrameSettingDialog dialog;

    FrameSizeRadioListener(FrameSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        dialog.applyPositionLabels(checkedId);

        if(dialog.listener != null) {
            dialog.listener.onReverbChanged(dialog.joinTypeFromButton(checkedId));
        }
    }
}
