/*
 * Confirm button of SexEditDialog: it turns the checked radio id into a byte, reports it if a
 * listener is set, and always closes the dialog.
 */
package com.xh.show.setting.dialog;

import android.view.View;
import android.widget.RadioGroup;

import com.xh.show.R;

class SexConfirmClickListener implements View.OnClickListener {
    final SexEditDialog dialog;
    final RadioGroup group;

    SexConfirmClickListener(SexEditDialog dialog, RadioGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // With nothing checked this returns -1, which takes the boy branch below and gives 0.
        int checked = group.getCheckedRadioButtonId();
        // 1 for girl, 0 for boy
        byte sex = (byte) (checked == R.id.rb_dialog_sex_girl ? 1 : 0);
        if (dialog.listener != null) {
            dialog.listener.onSexSelected(sex);
        }
        dialog.dismissAllowingStateLoss();
    }
}
