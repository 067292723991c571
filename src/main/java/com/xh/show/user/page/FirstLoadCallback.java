/*
 * Applies a finished request for the adapter's first list: on success it resets or extends the
 * items, an empty list on either outcome shows a message, and a failed load-more steps the page
 * counter back.
 */
package com.xh.show.user.page;

import com.xh.library.net.model.Result;
import com.xh.library.net.request.Request;
import com.xh.library.net.request.RequestCallback;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;

import java.util.List;

class FirstLoadCallback implements RequestCallback {
    final boolean reset;
    final UserPageAdapter adapter;

    FirstLoadCallback(UserPageAdapter adapter, boolean reset) {
        this.adapter = adapter;
        this.reset = reset;
    }

    @Override
    public <T> void onResult(Request<T> action, Result result) {
        if (result.isSuccess()) {
            List<MediaInfo> items = (List<MediaInfo>) result.getData();
            // A full batch of 20, the size loadFirstPage asks for, means more may follow; a batch
            // of 7 items gives hasMore false.
            boolean hasMore = items.size() >= 20;
            if (reset) {
                adapter.firstAdapter.clear();
            }
            adapter.firstAdapter.addItems(items, hasMore);
            if (adapter.firstAdapter.getDataItemCount() == 0) {
                adapter.firstAdapter.updateRefreshState(16711682,
                        adapter.fragment.getString(R.string.app_no_data));
            }
        } else if (adapter.firstAdapter.getDataItemCount() == 0) {
            adapter.firstAdapter.updateRefreshState(16711682,
                    adapter.fragment.getString(R.string.app_load_error));
        }
        // loadFirstPage raised firstPage before sending, so this undoes that raise; after a reset
        // the counter stays at 1.
        if (!result.isSuccess() && !reset) {
            // 加载更多失败：下次重新加载这一页
            adapter.firstPage--;
        }
        adapter.pageViews[0].setRefreshing(false);
        adapter.firstAdapter.finishLoad();
    }
}
