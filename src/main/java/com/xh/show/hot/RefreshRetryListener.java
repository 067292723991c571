package com.xh.show.hot;

import com.xh.widget.load.LoadAdapter;

/**
 * Reloads the hot list when the adapter reports a click on the state that DataLoadCallback sets
 * for errors and empty results.
 */
class RefreshRetryListener implements LoadAdapter.RefreshListener {
    final HotFragment fragment;

    RefreshRetryListener(HotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(int code) {
        // tapping the error/empty state reloads the list
        if (code == 16711682) {
            fragment.fetchHotList();
        }
    }
}
