/*
 * Handles the local audio list: picking an item ends the activity at once with that media's Uri,
 * while toggle defers to the same playUrl used by the online list.
 */
package com.xh.show.action;

import com.xh.show.action.adapter.LocalAudioListener;
import com.xh.widget.media.model.LocalMedia;

class AudioMediaCallback implements LocalAudioListener {

    final AudioActivity activity;

    AudioMediaCallback(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaClick(LocalMedia media) {
        activity.finishWithResult(media.getUri());
    }

    @Override
    public int toggle(String url) {
        return activity.playUrl(url);
    }
}
