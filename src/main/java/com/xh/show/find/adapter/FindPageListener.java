/*
 * Drives paging for one tab. A pull to refresh, or a tap while the adapter is in state 16711682,
 * resets the page to 1, and a load-more call advances it. Each path requests that page of 20 items
 * with a FindLoadCallback that fills the tab's adapter.
 */
package com.xh.show.find.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.xh.show.R;
import com.xh.show.base.videolist.ResourceListRequest;
import com.xh.show.base.videolist.VideoImgListRequest;
import com.xh.widget.load.LoadAdapter;

class FindPageListener implements SwipeRefreshLayout.OnRefreshListener, LoadAdapter.LoadListener, LoadAdapter.RefreshListener {
    final FindPageAdapter pageAdapter;
    final int index;

    FindPageListener(FindPageAdapter pageAdapter, int index) {
        this.pageAdapter = pageAdapter;
        this.index = index;
    }

    @Override
    public void onRefresh() {
        pageAdapter.pages[index] = 1;
        loadPage(pageAdapter.pages[index]);
    }

    @Override
    public void onClick(int state) {
        // 无数据或加载失败状态下点击时，重新加载第一页
        if (state == 16711682) {
            pageAdapter.pages[index] = 1;
            loadPage(pageAdapter.pages[index]);
        }
    }

    @Override
    public void onLoad() {
        pageAdapter.pages[index]++;
        loadPage(pageAdapter.pages[index]);
    }

    private void loadPage(int page) {
        // 设置当前正在加载，更新适配器状态
        pageAdapter.adapters[index].updateRefreshState(16711683, pageAdapter.fragment.getActivity().getString(R.string.app_loading));

        String order = "";
        String type = "";
        // Tab 0 sorts by "update" and tab 1 by "praise"; any later tab asks VideoImgListRequest
        // for type index - 1, so tab 3 sends type "2".
        if (index == 0) {
            order = "update";
        } else if (index == 1) {
            order = "praise";
        } else {
            type = String.valueOf(index - 1);
        }
        ResourceListRequest request;
        if (!TextUtils.isEmpty(order)) {
            request = new ResourceListRequest(page, 20, order);
        } else {
            request = new VideoImgListRequest(page, 20, type);
        }
        // The callback receives the page number rather than the tab index, and it treats page 1 as
        // a reset of the list.
        request.setCallback(new FindLoadCallback(this, page));
        request.execute();
    }

}
