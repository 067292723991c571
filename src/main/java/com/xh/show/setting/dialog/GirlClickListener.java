/*
 * Lets the girl icon act as part of the radio group: tapping it checks the girl radio button, and
 * the group then fires SexCheckedListener, which updates the icons.
 */
package com.xh.show.setting.dialog;

import android.view.View;
import android.widget.RadioGroup;

import com.xh.show.R;

class GirlClickListener implements View.OnClickListener {
    final SexEditDialog dialog;
    final RadioGroup group;

    GirlClickListener(SexEditDialog dialog, RadioGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        group.check(R.id.rb_dialog_sex_girl);
    }
}
