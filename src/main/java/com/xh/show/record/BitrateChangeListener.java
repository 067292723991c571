/*
 * Maps the bitrate radio choice onto ScreenRecordActivity's shared config. Low, normal and high
 * become 1, 4 and 8 times 1,048,576; any other id leaves the value unchanged.
 */
package com.xh.show.record;

import android.widget.RadioGroup;

import com.xh.show.R;

class BitrateChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ScreenRecordActivity activity;

    BitrateChangeListener(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_br_low) {
            activity.config.bitrate = 1 * 1024 * 1024;
        } else if (checkedId == R.id.rb_br_normal) {
            activity.config.bitrate = 4 * 1024 * 1024;
        } else if (checkedId == R.id.rb_br_high) {
            activity.config.bitrate = 8 * 1024 * 1024;
        }
    }
}
