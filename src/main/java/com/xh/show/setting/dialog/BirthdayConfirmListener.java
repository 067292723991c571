/*
 * Confirm-button handler for the birthday dialog: it reads the wheel's current date, passes it to
 * the dialog's listener if one is set, and then closes the dialog.
 */
package com.xh.show.setting.dialog;

import android.view.View;

import com.xh.show.setting.DateWheelView;

class BirthdayConfirmListener implements View.OnClickListener {
    final BirthdayEditDialog dialog;
    final DateWheelView picker;

    BirthdayConfirmListener(BirthdayEditDialog dialog, DateWheelView picker) {
        this.dialog = dialog;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onDateSelected(picker.getCurrentDate());
        }
        // This runs even when no listener is set, so confirm always closes the dialog.
        dialog.dismissAllowingStateLoss();
    }
}
