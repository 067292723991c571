/*
 * Handles the response for one requested page of one tab. On success it replaces or extends the
 * tab's FindAdapter rows; on failure with an empty list it shows an error state. It then stops the
 * refresh spinner and ends the adapter's load. The tab comes from the listener's index, while this
 * class's own index holds the page number that FindPageListener.loadPage passed in.
 */
package com.xh.show.find.adapter;

import android.support.v4.widget.SwipeRefreshLayout;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetCallback;
import com.xh.library.net.request.NetRequest;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;

import java.util.List;

class FindLoadCallback implements NetCallback {
    final int index;
    final FindPageListener pageListener;

    FindLoadCallback(FindPageListener pageListener, int index) {
        this.pageListener = pageListener;
        this.index = index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResult(NetRequest<T> act, NetResult result) {
        // Skips all work once the host activity is gone or destroyed, because the steps below read
        // strings from it and touch its views.
        if (pageListener.pageAdapter.fragment.getActivity() == null || pageListener.pageAdapter.fragment.getActivity().isDestroyed()) {
            return;
        }
        if (result.isEnabled()) {
            List<MediaInfo> list = (List<MediaInfo>) result.getData();
            // A full page of 20, the size FindPageListener requests, means more may follow; a page
            // of 7 rows gives hasMore false.
            boolean hasMore = list.size() >= 20;
            // 非第一页时，提供数据；否则，先清空数据
            if (index == 1) {
                pageListener.pageAdapter.adapters[pageListener.index].clear();
            }
            pageListener.pageAdapter.adapters[pageListener.index].appendData(list, hasMore);
            if (pageListener.pageAdapter.adapters[pageListener.index].getDataItemCount() == 0) {
                // 加载数据之后进行判空
                pageListener.pageAdapter.adapters[pageListener.index].updateRefreshState(16711682, pageListener.pageAdapter.fragment.getActivity().getString(R.string.app_no_data));
            }
        } else if (pageListener.pageAdapter.adapters[pageListener.index].getDataItemCount() == 0) {
            // 没有数据时，更新适配器状态
            pageListener.pageAdapter.adapters[pageListener.index].updateRefreshState(16711682, pageListener.pageAdapter.fragment.getActivity().getString(R.string.app_load_error));
        }

        // 停止刷新
        pageListener.pageAdapter.refreshing[pageListener.index] = false;
        SwipeRefreshLayout refreshLayout = pageListener.pageAdapter.getRefreshLayout(pageListener.index);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        pageListener.pageAdapter.adapters[pageListener.index].finishLoad();
    }
}
