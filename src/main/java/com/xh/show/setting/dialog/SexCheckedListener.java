/*
 * Copies the radio group's checked state onto the two icons, so the icons stay in step however the
 * choice was made.
 */
package com.xh.show.setting.dialog;

import android.widget.ImageView;
import android.widget.RadioGroup;

import com.xh.show.R;

class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SexEditDialog dialog;
    final ImageView boy;
    final ImageView girl;

    SexCheckedListener(SexEditDialog dialog, ImageView boy, ImageView girl) {
        this.dialog = dialog;
        this.boy = boy;
        this.girl = girl;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the girl radio selects the girl icon; any other id selects the boy icon, including
        // -1 when the group is cleared.
        if (checkedId == R.id.rb_dialog_sex_girl) {
            dialog.updateSexIcons(false, boy, girl);
        } else {
            dialog.updateSexIcons(true, boy, girl);
        }
    }
}
