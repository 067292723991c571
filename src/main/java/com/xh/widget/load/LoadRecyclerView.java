/*
 * RecyclerView that asks its LoadAdapter for more data whenever a scroll leaves it unable to
 * scroll further down.
 */
package com.xh.widget.load;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑动到列表末尾时通知 {@link LoadAdapter} 加载更多
 */
public class LoadRecyclerView extends RecyclerView {
    private LoadAdapter loadAdapter;

    public LoadRecyclerView(Context context) {
        super(context);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadAdapter(LoadAdapter adapter) {
        loadAdapter = adapter;
        // The adapter must be set through this method, not setAdapter alone, or onScrolled has no
        // adapter to notify.
        setAdapter(adapter);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // canScrollVertically(1) is false at the bottom; the adapter's loading flag keeps repeated
        // scroll events from starting duplicate loads.
        if (loadAdapter != null && !canScrollVertically(1))
            loadAdapter.loadMore();
    }
}
