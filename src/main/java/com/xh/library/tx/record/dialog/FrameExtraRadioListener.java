/*
 * Radio-group listener for a FrameSettingDialog. When a listener is set, it turns the checked id
 * into a value with positionFromButton and reports it through onEffectVolumeChanged.
 */
package com.xh.library.tx.record.dialog;

import android.widget.RadioGroup;

class FrameExtraRadioListener implements RadioGroup.OnCheckedChangeListener {

    final FrameSettingDialog dialog;

    FrameExtraRadioListener(FrameSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(dialog.listener != null) {
            dialog.listener.onEffectVolumeChanged(dialog.positionFromButton(checkedId));
        }
    }
}
