/*
 * Refresh callback that reloads the activity's online list at its current page for one state code.
 */
package com.xh.show.action;

import com.xh.widget.load.LoadAdapter.RefreshListener;

class AudioRefreshListener implements RefreshListener {

    final AudioActivity activity;

    AudioRefreshListener(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int state) {
        // Other states do nothing; page is read at each call, so the latest value is requested.
        if (state == 16711682) {
            activity.loadOnlinePage(activity.page);
        }
    }
}
