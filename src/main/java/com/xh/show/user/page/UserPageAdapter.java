/*
 * Provides a two-page pager for the current user's media, each page a swipe-to-refresh grid of
 * three columns backed by its own UserVideoAdapter. The constructor wires each list's retry,
 * load-more, refresh and item listeners to helper objects that call back into this adapter.
 * loadFirstPage and loadSecondPage track page numbers, start requests of 20 items, and hand
 * results to FirstLoadCallback or SecondLoadCallback, which update the list and may step the
 * counter back. Page views are built once and reused, so instantiateItem and destroyItem only
 * attach and detach them.
 */
package com.xh.show.user.page;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.Meteor;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.XFragment;
import com.xh.show.user.request.PraiseOrCollectRequest;
import com.xh.show.user.request.UserVideoImgListRequest;
import com.xh.widget.load.LoadAdapter;
import com.xh.widget.load.LoadRecyclerView;

/**
 * 用户页面的适配器
 */
public class UserPageAdapter extends PagerAdapter {
    /**
     * Index 0 holds the first list's page view and index 1 the second's; the callbacks stop each
     * spinner through these indices.
     */
    final SwipeRefreshLayout[] pageViews;
    final UserVideoAdapter firstAdapter, secondAdapter;
    final XFragment fragment;

    private final Booster cache;

    /**
     * Page numbers last requested for each list; they start at 1, are bumped before a load-more
     * request and stepped back by the callbacks if it fails.
     */
    int firstPage = 1, secondPage = 1;

    public UserPageAdapter(final XFragment fragment) {
        this.fragment = fragment;
        // The cache from Meteor.with is shared by both list adapters.
        this.cache = Meteor.with(fragment);
        pageViews = new SwipeRefreshLayout[2];

        // 初始化第一页
        firstAdapter = new UserVideoAdapter(cache, new FirstMediaListener(this));
        pageViews[0] = createPageView(fragment.getActivity(), firstAdapter);
        firstAdapter.setRefreshListener(new FirstRetryListener(this));
        firstAdapter.setLoadListener(new FirstLoadMoreListener(this));
        pageViews[0].setOnRefreshListener(new FirstRefreshListener(this));

        secondAdapter = new UserVideoAdapter(cache, new SecondMediaListener(this));
        pageViews[1] = createPageView(fragment.getActivity(), secondAdapter);
        secondAdapter.setRefreshListener(new SecondRetryListener(this));
        secondAdapter.setLoadListener(new SecondLoadMoreListener(this));
        pageViews[1].setOnRefreshListener(new SecondRefreshListener(this));
    }

    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which is why isViewFromObject can compare by
        // identity.
        container.addView(pageViews[position], new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return pageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private SwipeRefreshLayout createPageView(Context context, LoadAdapter adapter) {
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAction);

        LoadRecyclerView loadRecyclerView = new LoadRecyclerView(context);
        loadRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        loadRecyclerView.setLoadAdapter(adapter);
        refreshLayout.addView(loadRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return refreshLayout;
    }

    public void refresh() {
        loadFirstPage(true);
        loadSecondPage(true);
    }

    /**
     * 加载第一页数据
     */
    final void loadFirstPage(boolean reset) {
        // With no signed-in user nothing is requested, and the counter and loading state stay
        // unchanged.
        UserInfo user = fragment.getHostActivity().getUserService().getCurrentUser();
        if (user == null) {
            return;
        }
        // A reset restarts at page 1; otherwise the counter moves on first, so 2 becomes 3 and the
        // request below asks for page 3 with 20 items.
        firstPage = reset ? 1 : firstPage + 1;
        firstAdapter.updateRefreshState(16711683, fragment.getString(R.string.app_loading));
        UserVideoImgListRequest request = new UserVideoImgListRequest(
                user, firstPage, 20, "2");
        request.setCallback(new FirstLoadCallback(this, reset));
        request.execute();
    }

    /**
     * 加载第二页数据
     */
    final void loadSecondPage(boolean reset) {
        UserInfo user = fragment.getHostActivity().getUserService().getCurrentUser();
        if (user == null) {
            return;
        }
        secondPage = reset ? 1 : secondPage + 1;
        secondAdapter.updateRefreshState(16711683, fragment.getString(R.string.app_loading));
        PraiseOrCollectRequest request = new PraiseOrCollectRequest(user, secondPage, 20);
        request.setCallback(new SecondLoadCallback(this, reset));
        request.execute();
    }
}
