/*
 * Turns the checked speed radio button into a level from 0 to 4 and reports it to the
 * SpeedSettingDialog's listener. Nothing is computed when no listener is set.
 */
package com.xh.library.tx.record.dialog;

import android.widget.RadioGroup;
import com.xh.library.layout.ViewIds;

class SpeedRadioListener implements RadioGroup.OnCheckedChangeListener {

    final SpeedSettingDialog dialog;

    SpeedRadioListener(SpeedSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(dialog.listener != null) {

            // Any id not matched below, including rb_speed_normal, yields 2; for example,
            // rb_speed_fast gives 3. These levels must match the ones SpeedSettingDialog maps back
            // to buttons.
            int speed = 2;

            if(checkedId == ViewIds.rb_speed_too_slow) {
                speed = 0;
            }
            else if(checkedId == ViewIds.rb_speed_slow) {
                speed = 1;
            }
            else if(checkedId == ViewIds.rb_speed_fast) {
                speed = 3;
            }
            else if(checkedId == ViewIds.rb_speed_too_fast) {
                speed = 4;
            }

            dialog.listener.onSpeedChanged(speed);
        }
    }
}
