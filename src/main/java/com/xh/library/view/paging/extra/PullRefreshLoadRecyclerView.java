/*
 * Wraps a RecyclerView as the scrolling content of PullBaseView. Through isReadyForRefresh and
 * isReadyForLoad it tells the base class when the list sits at its top or bottom edge, so a pull
 * gesture may start. The constructor turns on pull refresh, pull load and the auto-load switch.
 * After a refresh or load, the caller reports completion with completeRefresh or completeLoad,
 * whose flag decides whether pull load stays enabled.
 */
package com.xh.library.view.paging.extra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.xh.library.view.paging.PullBaseView;

/**
 *
 * RecyclerView
 *
 */
public class PullRefreshLoadRecyclerView extends PullBaseView<RecyclerView> {
    /**
     * Kept from createContentView so the readiness checks can read its children, layout manager
     * and padding; null until that method runs.
     */
    private RecyclerView mRecyclerView;

    // switch flag
    private boolean mPullAutoLoadEnabled = false;

    /**
     * Pull refresh, pull load and auto load all start enabled, whatever the field default says.
     */
    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // default support pull refresh and load
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);

        setPullAutoLoadEnabled(true);
    }


    @Override
    protected RecyclerView createContentView(Context context, AttributeSet attrs) {
        mRecyclerView = new RecyclerView(context, attrs);
        return mRecyclerView;
    }


    /**
     * complete refresh.
     *
     * @param hasMore has more data
     */
    public final void completeRefresh(boolean hasMore) {
        // Ends the base view's refresh state, then sets the pull-load switch to hasMore, so a
        // first page that is also the last turns pull load off.
        onPullRefreshCompleted();
        setPullLoadEnabled(hasMore);
    }

    /**
     * complete load.
     *
     * @param hasMore has more data
     */
    public final void completeLoad(boolean hasMore) {
        // Same as completeRefresh: pull load stays on only while the caller reports more data.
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
        // A missing view, an empty list or a list without a layout manager counts as being at the
        // top, so refresh is allowed.
        if (mRecyclerView == null) {
            return true;
        }

        if (mRecyclerView.getChildCount() == 0) {
            return true;
        }

        RecyclerView.LayoutManager layout = mRecyclerView.getLayoutManager();
        if (layout == null) {
            return true;
        }

        // If position 0 is not laid out, the list is scrolled past its first item and refresh must
        // wait.
        View firstItem = layout.findViewByPosition(0);
        if (firstItem == null) {
            return false;
        }

        // Example: a first item at top 10 with padding 10 gives 0, so refresh is ready; a top of 4
        // gives -6, so the first item is partly scrolled out.
        int top = firstItem.getTop() - mRecyclerView.getPaddingTop();
        // 如果第一个item的top小于容器的top，可滚动
        if (top < 0) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean isReadyForLoad() {
        // Unlike refresh, a missing, empty or unmanaged list is never ready for load.
        if (mRecyclerView == null) {
            return false;
        }

        if (mRecyclerView.getChildCount() == 0) {
            return false;
        }

        RecyclerView.LayoutManager layout = mRecyclerView.getLayoutManager();
        if (layout == null) {
            return false;
        }

        int count = layout.getItemCount();
        View lastItem = layout.findViewByPosition(count - 1);
        if (lastItem == null) {
            return false;
        }

        // Example: a last-item bottom of 900 plus padding 20 in a 920-high view gives 0, so load
        // is ready; a bottom of 950 gives 50, so the list can still scroll.
        int bottom = lastItem.getBottom() + mRecyclerView.getPaddingBottom() - mRecyclerView.getHeight();
        // 如果最后一个item的bottom大于容器的bottom，可滚动
        if (bottom > 0) {
            return false;
        }

        return true;
    }
}
