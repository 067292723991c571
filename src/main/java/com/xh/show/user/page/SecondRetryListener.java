/*
 * Reloads the second list from page one, but only for the state code set after empty or failed
 * loads.
 */
package com.xh.show.user.page;

import com.xh.widget.load.LoadAdapter;

class SecondRetryListener implements LoadAdapter.RefreshListener {
    final UserPageAdapter adapter;

    SecondRetryListener(UserPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(int state) {
        if (state == 16711682) {
            adapter.loadSecondPage(true);
        }
    }
}
