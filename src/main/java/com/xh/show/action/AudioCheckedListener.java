/*
 * Reacts to the audio-source radio group by stopping playback, then rebuilding the list as online
 * or local.
 */
package com.xh.show.action;

import android.widget.RadioGroup;

import com.xh.show.R;

class AudioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final AudioActivity activity;

    AudioCheckedListener(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Playback stops before the list is swapped, for either choice.
        activity.stopPlayback();
        if (checkedId == R.id.rb_audio_online) {
            activity.initOnlineList();
        } else {
            activity.initLocalList();
        }
    }
}
