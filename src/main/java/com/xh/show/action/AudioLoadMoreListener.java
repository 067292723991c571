/*
 * Increments the page counter shared on the activity before requesting it, so each load-more call
 * asks for the next page number.
 */
package com.xh.show.action;

import com.xh.widget.load.LoadAdapter;

class AudioLoadMoreListener implements LoadAdapter.LoadListener {

    final AudioActivity activity;

    AudioLoadMoreListener(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad() {
        activity.page++;
        activity.loadOnlinePage(activity.page);
    }
}
