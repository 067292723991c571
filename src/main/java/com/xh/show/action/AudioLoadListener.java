/*
 * Forwards the adapter's load callback to AudioActivity, which loads local media each time.
 */
package com.xh.show.action;

import com.xh.widget.load.LoadAdapter.LoadListener;

class AudioLoadListener implements LoadListener {

    final AudioActivity activity;

    AudioLoadListener(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad() {
        activity.loadLocalMedia();
    }
}
