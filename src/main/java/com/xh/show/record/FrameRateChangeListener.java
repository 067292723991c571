/*
 * Maps the frame-rate radio choice onto ScreenRecordActivity's shared config. Low, normal and high
 * set 10, 20 and 30; any other checked id keeps the previous frame rate.
 */
package com.xh.show.record;

import android.widget.RadioGroup;

import com.xh.show.R;

class FrameRateChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ScreenRecordActivity activity;

    FrameRateChangeListener(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fr_low) {
            activity.config.frameRate = 10;
        } else if (checkedId == R.id.rb_fr_normal) {
            activity.config.frameRate = 20;
        } else if (checkedId == R.id.rb_fr_high) {
            activity.config.frameRate = 30;
        }
    }
}
