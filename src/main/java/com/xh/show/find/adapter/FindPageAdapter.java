/*
 * Backs the featured ViewPager with one pull-to-refresh list per tab. Parallel arrays indexed by
 * tab position hold each tab's FindAdapter, its FindPageListener, the current page number starting
 * at 1, and a refreshing flag. FindPageListener and FindLoadCallback read and write these arrays
 * directly. createView builds the page views, and bindView wires a page to its adapter and
 * listener and starts a first-page load.
 */
package com.xh.show.find.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.show.R;
import com.xh.show.XFragment;
import com.xh.show.base.page.RecyclerPageAdapter;
import com.xh.widget.load.LoadRecyclerView;

/**
 * <p/>
 * 精选页 ViewPager Adapter
 */
public class FindPageAdapter extends RecyclerPageAdapter {
    final FindAdapter[] adapters;
    final int[] pages;
    final boolean[] refreshing;
    private final FindPageListener[] listeners;

    public FindPageAdapter(XFragment fragment, int count) {
        super(fragment);
        adapters = new FindAdapter[count];
        listeners = new FindPageListener[count];
        pages = new int[count];
        refreshing = new boolean[count];
        for (int i = 0; i < count; i++) {
            adapters[i] = new FindAdapter(fragment);
            listeners[i] = new FindPageListener(this, i);
            adapters[i].setRefreshListener(listeners[i]);
            adapters[i].setLoadListener(listeners[i]);
            pages[i] = 1;
            refreshing[i] = false;
        }
    }

    @Override
    public int getCount() {
        return adapters.length;
    }

    /**
     * The RecyclerView is stored as the refresh layout's tag so bindView can reach it without a
     * view lookup.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, int position) {
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(fragment.getActivity());
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAction);

        LoadRecyclerView recyclerView = new LoadRecyclerView(fragment.getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setTag(recyclerView);
        return refreshLayout;
    }

    /**
     * Calls onRefresh on every bind, so each time a page is bound it reloads from page 1.
     */
    @Override
    public void bindView(View view, int position) {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view;
        // 恢复当前加载状态
        refreshLayout.setRefreshing(refreshing[position]);
        refreshLayout.setOnRefreshListener(listeners[position]);
        LoadRecyclerView recyclerView = (LoadRecyclerView) refreshLayout.getTag();
        recyclerView.setLoadAdapter(adapters[position]);

        // 加载第一页数据
        listeners[position].onRefresh();
    }

    /**
     * Casts the base adapter's view for that position; FindLoadCallback null-checks the result
     * before stopping the spinner.
     */
    final SwipeRefreshLayout getRefreshLayout(int position) {
        return (SwipeRefreshLayout) getView(position);
    }

}
