/*
 * Forwards events from the online audio list to the activity: a click plays that item, and a
 * toggle returns whatever playUrl reports for the url.
 */
package com.xh.show.action;

import com.xh.service.database.AudioInfo;
import com.xh.show.action.adapter.OnlineAudioListener;

class AudioItemCallback implements OnlineAudioListener {

    final AudioActivity activity;

    AudioItemCallback(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioClick(AudioInfo audioInfo) {
        activity.playAudio(audioInfo);
    }

    @Override
    public int toggle(String url) {
        return activity.playUrl(url);
    }
}
