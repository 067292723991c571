/*
 * Radio-group listener for a DubSettingDialog. On each checked change it maps the button id
 * through the dialog's isVideoModeButton and passes the boolean to onEnabledChanged, if a listener
 * is set.
 */
package com.xh.library.tx.record.dialog;

import android.widget.RadioGroup;

class DubPrimaryRadioListener implements RadioGroup.OnCheckedChangeListener {

    final DubSettingDialog dialog;

    DubPrimaryRadioListener(DubSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(dialog.listener != null) {
            dialog.listener.onEnabledChanged(dialog.isVideoModeButton(checkedId));
        }
    }
}
