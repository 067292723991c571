/*
 * Vertical LinearLayout that stacks a loading header, a content view supplied by the subclass, and
 * a loading footer. onInterceptTouchEvent measures vertical drag from the down position. Pulling
 * down past the touch slop starts refreshing if the content reports it is ready, and pulling up
 * starts loading; either one shows its header or footer and calls the listener. The refreshing and
 * loading flags block repeat triggers until onPullRefreshCompleted or onPullLoadCompleted clears
 * them.
 */
package com.xh.library.view.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 上下拉刷新/加载的基类：头部、内容、底部纵向排列
 */
public abstract class PullBaseView<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullBaseView<?> view);

        void onLoad(PullBaseView<?> view);
    }

    private final LoadingLayout header;
    private final LoadingLayout footer;
    protected final T contentView;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private float lastY;
    private OnRefreshListener listener;

    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        // createContentView runs inside the superclass constructor, before a subclass's own field
        // initialisers, so implementations must not depend on those fields.
        contentView = createContentView(context, attrs);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Zero height with weight 1 makes the content take whatever space the header and footer
        // leave.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Header and footer stay hidden until a refresh or load starts.
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    protected abstract T createContentView(Context context, AttributeSet attrs);

    /**
     * Checked only once a downward drag has passed the slop; returning true lets the refresh
     * start.
     */
    protected abstract boolean isReadyForRefresh();

    protected abstract boolean isReadyForLoad();

    public abstract void setPullAutoLoadEnabled(boolean enabled);

    public abstract boolean isPullAutoLoadEnabled();

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // dy is measured from the ACTION_DOWN position, not from the previous move. With a
            // slop of 8 px, a finger 20 px below its start gives dy = 20 and starts a refresh.
            float dy = ev.getY() - lastY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && pullRefreshEnabled && !refreshing && isReadyForRefresh()) {
                startRefreshing();
            } else if (dy < -slop && pullLoadEnabled && !loading && isReadyForLoad()) {
                startLoading();
            }
        }
        // Always returns false, so the content keeps receiving every touch and this view only
        // observes.
        return false;
    }

    /**
     * Can also be called directly; without a listener it only shows the header.
     */
    public void startRefreshing() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void startLoading() {
        loading = true;
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoad(this);
        }
    }

    public void onPullRefreshCompleted() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullLoadCompleted() {
        loading = false;
        // Clears loading first, so resetFooterLayout hides the footer.
        resetFooterLayout();
    }

    protected void resetFooterLayout() {
        // Subclasses can override this to keep the footer shown for other reasons.
        footer.setVisibility(loading ? VISIBLE : GONE);
    }
}
