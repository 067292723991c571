package com.xh.show.hot;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xh.show.R;

/**
 * Adds a bottom gap equal to the min_tab_bar_height dimension under every tool grid cell; adding
 * to outRect keeps any offset set by the superclass.
 */
class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final HotFragment fragment;

    SpacingItemDecoration(HotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom += fragment.getResources().getDimensionPixelSize(R.dimen.min_tab_bar_height);
    }
}
