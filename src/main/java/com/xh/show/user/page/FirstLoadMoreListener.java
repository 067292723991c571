/*
 * On a load-more request from the first grid, fetches the next page and appends it without
 * resetting.
 */
package com.xh.show.user.page;

import com.xh.widget.load.LoadAdapter;

class FirstLoadMoreListener implements LoadAdapter.LoadListener {
    final UserPageAdapter adapter;

    FirstLoadMoreListener(UserPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoad() {
        adapter.loadFirstPage(false);
    }
}
