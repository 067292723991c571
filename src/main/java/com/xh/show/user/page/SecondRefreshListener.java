/*
 * A swipe-to-refresh on the second pager page reloads its list from page one, replacing the items
 * shown.
 */
package com.xh.show.user.page;

import android.support.v4.widget.SwipeRefreshLayout;

class SecondRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final UserPageAdapter adapter;

    SecondRefreshListener(UserPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRefresh() {
        adapter.loadSecondPage(true);
    }
}
