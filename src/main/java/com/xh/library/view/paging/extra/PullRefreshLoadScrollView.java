/*
 * Provides the same pull refresh/load wrapper as for a RecyclerView, here over a ScrollView.
 * Readiness comes from the scroll offset and the height of the ScrollView's first child. The
 * constructor enables pull refresh, pull load and auto load. completeRefresh and completeLoad end
 * the base view's state and set pull load to the hasMore flag.
 */
package com.xh.library.view.paging.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.xh.library.view.paging.PullBaseView;

/**
 *
 * ScrollView
 *
 */
public class PullRefreshLoadScrollView extends PullBaseView<ScrollView> {
    /**
     * Kept from createContentView for the readiness checks; null until that method runs.
     */
    private ScrollView mScrollView;
    private boolean mPullAutoLoadEnabled = false;

    public PullRefreshLoadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // default support pull refresh and load
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);

        setPullAutoLoadEnabled(true);
    }

    @Override
    protected ScrollView createContentView(Context context, AttributeSet attrs) {
        mScrollView = new ScrollView(context, attrs);
        return mScrollView;
    }


    /**
     * complete refresh.
     *
     * @param hasMore has more data
     */
    public final void completeRefresh(boolean hasMore) {
        onPullRefreshCompleted();
        setPullLoadEnabled(hasMore);
    }

    /**
     * complete load.
     *
     * @param hasMore has more data
     */
    public final void completeLoad(boolean hasMore) {
        onPullLoadCompleted();
        setPullLoadEnabled(hasMore);
    }


    private void autoLoad() {
        startLoading();
        resetFooterLayout();
    }


    @Override
    public void setPullAutoLoadEnabled(boolean enabled) {
        mPullAutoLoadEnabled = enabled;
    }

    @Override
    public boolean isPullAutoLoadEnabled() {
        return mPullAutoLoadEnabled;
    }

    @Override
    protected boolean isReadyForRefresh() {
        // With no view or no child there is nothing to scroll, so refresh is allowed.
        if (mScrollView == null) {
            return true;
        }

        if (mScrollView.getChildCount() == 0) {
            return true;
        }

        // Refresh is ready only when the offset is not above 0, that is, at the very top.
        return mScrollView.getScrollY() > 0 ? false : true;
    }

    @Override
    protected boolean isReadyForLoad() {
        // Load, by contrast, needs a view with content.
        if (mScrollView == null) {
            return false;
        }

        if (mScrollView.getChildCount() == 0) {
            return false;
        }

        View scrollViewChild = mScrollView.getChildAt(0);
        // Ready when the visible bottom reaches the child's end. Example: a child 2000 high, a
        // view 800 high and scrollY 1200 give 2000 <= 2000, so load is ready; at scrollY 1100 it
        // is not.
        return scrollViewChild.getMeasuredHeight() <= mScrollView.getScrollY() + mScrollView.getHeight();
    }
}
