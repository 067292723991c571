/*
 * Reacts to taps on the adapter's refresh view; only state 16711682 reloads local media, and every
 * other state is ignored.
 */
package com.xh.show.action;

import com.xh.widget.load.LoadAdapter;

class AudioRefreshListener2 implements LoadAdapter.RefreshListener {

    final AudioActivity activity;

    AudioRefreshListener2(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int state) {
        if (state == 16711682) {
            activity.loadLocalMedia();
        }
    }
}
