/*
 * RecyclerView adapter that adds one extra row after the subclass's data: a clickable status text
 * when there is no data, or a progress row when more data remains. Subclasses supply the data rows
 * through the abstract methods, positions below the data count are data rows, and the extra row
 * comes last. LoadRecyclerView calls loadMore at the list's end, which fires the load listener
 * once until finishLoad clears the loading flag.
 */
package com.xh.widget.load;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带刷新状态行（无数据时显示）与加载更多行（还有数据时显示在末尾）的 Adapter
 */
public abstract class LoadAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private static final int TYPE_DATA = 0;
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * An opaque state code set by updateRefreshState and handed back to the refresh listener when
     * the status row is clicked.
     */
    private int refreshState;
    private String refreshText = "";
    /**
     * Blocks a second load from starting before finishLoad is called.
     */
    private boolean loading;
    private RefreshListener refreshListener;
    private LoadListener loadListener;

    public abstract VH onCreateDataViewHolder(ViewGroup parent);

    public abstract void onBindDataViewHolder(VH holder, int position);

    public abstract int getDataItemCount();

    public abstract boolean hasMoreData();

    public abstract void clear();

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** 更新无数据时显示的状态 */
    public void updateRefreshState(int state, String text) {
        refreshState = state;
        refreshText = text;
        notifyDataSetChanged();
    }

    /** 本次加载结束，可以再次加载更多 */
    public void finishLoad() {
        loading = false;
        notifyDataSetChanged();
    }

    /** 滑动到末尾时由 {@link LoadRecyclerView} 调用 */
    void loadMore() {
        // No load starts while one is running, without a listener, with an empty list (the status
        // row covers that case), or when hasMoreData is false.
        if (!loading && loadListener != null && getDataItemCount() > 0 && hasMoreData()) {
            loading = true;
            loadListener.onLoad();
        }
    }

    protected RecyclerView.LayoutParams getRefreshLayoutParams(ViewGroup parent) {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        int count = getDataItemCount();
        // Adds one row when empty or when more data exists. Example: 0 items gives 1 status row;
        // 10 items with more to come gives 11 with the footer at position 10; 10 items and no more
        // gives 10.
        return count == 0 || hasMoreData() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getDataItemCount();
        // With no data every position is the status row; otherwise positions from the data count
        // upward are the footer.
        return count == 0 ? TYPE_REFRESH : position < count ? TYPE_DATA : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA)
            return onCreateDataViewHolder(parent);
        View view;
        if (viewType == TYPE_REFRESH) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            // Converts 40 dp to pixels; at a density of 2.0 the padding is 80 px on each side.
            int padding = (int) (parent.getResources().getDisplayMetrics().density * 40);
            text.setPadding(padding, padding, padding, padding);
            // The adapter itself handles the tap, passing the current refreshState to the refresh
            // listener.
            text.setOnClickListener(this);
            text.setLayoutParams(getRefreshLayoutParams(parent));
            view = text;
        } else {
            view = new ProgressBar(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Status and footer rows need no holder logic of their own, so a bare holder is enough.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The cast to VH holds because data rows are created by onCreateDataViewHolder; the footer
        // needs no binding.
        if (type == TYPE_DATA)
            onBindDataViewHolder((VH) holder, position);
        else if (type == TYPE_REFRESH)
            ((TextView) holder.itemView).setText(refreshText);
    }

    @Override
    public void onClick(View v) {
        if (refreshListener != null)
            refreshListener.onClick(refreshState);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // 状态行与加载更多行占满一行
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 3 spans a data row takes 1 span while the status or footer row
                    // takes all 3.
                    return getItemViewType(position) == TYPE_DATA ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    public interface LoadListener {
        void onLoad();
    }

    public interface RefreshListener {
        void onClick(int state);
    }
}
