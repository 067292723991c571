/*
 * Lets the boy icon act as part of the radio group: tapping it checks the boy radio button, and
 * the group then fires SexCheckedListener, which updates the icons.
 */
package com.xh.show.setting.dialog;

import android.view.View;
import android.widget.RadioGroup;

import com.xh.show.R;

class BoyClickListener implements View.OnClickListener {
    final SexEditDialog dialog;
    final RadioGroup group;

    BoyClickListener(SexEditDialog dialog, RadioGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        group.check(R.id.rb_dialog_sex_boy);
    }
}
