/*
 * Applies a finished request for the adapter's second list the same way: success resets or extends
 * its items, an empty list on either outcome shows a message, and a failed load-more undoes the
 * page step.
 */
package com.xh.show.user.page;

import com.xh.library.net.model.Result;
import com.xh.library.net.request.Request;
import com.xh.library.net.request.RequestCallback;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;

import java.util.List;

class SecondLoadCallback implements RequestCallback {
    final boolean reset;
    final UserPageAdapter adapter;

    SecondLoadCallback(UserPageAdapter adapter, boolean reset) {
        this.adapter = adapter;
        this.reset = reset;
    }

    @Override
    public <T> void onResult(Request<T> action, Result result) {
        if (result.isSuccess()) {
            List<MediaInfo> items = (List<MediaInfo>) result.getData();
            // A batch smaller than the 20 requested per page, say 12, sets hasMore false, so no
            // further page is expected.
            boolean hasMore = items.size() >= 20;
            if (reset) {
                adapter.secondAdapter.clear();
            }
            adapter.secondAdapter.addItems(items, hasMore);
            if (adapter.secondAdapter.getDataItemCount() == 0) {
                adapter.secondAdapter.updateRefreshState(16711682,
                        adapter.fragment.getString(R.string.app_no_data));
            }
        } else if (adapter.secondAdapter.getDataItemCount() == 0) {
            adapter.secondAdapter.updateRefreshState(16711682,
                    adapter.fragment.getString(R.string.app_load_error));
        }
        if (!result.isSuccess() && !reset) {
            // 加载更多失败：下次重新加载这一页
            adapter.secondPage--;
        }
        // The spinner and the load state are cleared on success and failure alike, so neither
        // stays active after an error.
        adapter.pageViews[1].setRefreshing(false);
        adapter.secondAdapter.finishLoad();
    }
}
