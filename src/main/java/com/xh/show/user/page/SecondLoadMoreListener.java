/*
 * On a load-more request from the second grid, fetches the next page and appends it without
 * resetting.
 */
package com.xh.show.user.page;

import com.xh.widget.load.LoadAdapter;

class SecondLoadMoreListener implements LoadAdapter.LoadListener {
    final UserPageAdapter adapter;

    SecondLoadMoreListener(UserPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoad() {
        adapter.loadSecondPage(false);
    }
}
