/*
 * Radio-group listener for a DubSettingDialog. When a listener is set, it turns the checked id
 * into a value with positionFromButton and reports it through onRateChanged.
 */
package com.xh.library.tx.record.dialog;

import android.widget.RadioGroup;

class DubTertiaryRadioListener implements RadioGroup.OnCheckedChangeListener {

    final DubSettingDialog dialog;

    DubTertiaryRadioListener(DubSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(dialog.listener != null) {
            dialog.listener.onRateChanged(dialog.positionFromButton(checkedId));
        }
    }
}
