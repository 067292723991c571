/*
 * A swipe-to-refresh on the first pager page reloads its list from page one, replacing the items
 * shown.
 */
package com.xh.show.user.page;

import android.support.v4.widget.SwipeRefreshLayout;

class FirstRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final UserPageAdapter adapter;

    FirstRefreshListener(UserPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRefresh() {
        adapter.loadFirstPage(true);
    }
}
