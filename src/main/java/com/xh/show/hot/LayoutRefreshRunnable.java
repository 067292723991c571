package com.xh.show.hot;

/**
 * Requests a new layout of the fragment's hot list when posted.
 */
class LayoutRefreshRunnable implements Runnable {
    final HotFragment fragment;

    LayoutRefreshRunnable(HotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.requestLayout();
    }
}
