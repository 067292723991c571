/*
 * Adds space under every grid item equal to the min_tab_bar_height dimension, read in pixels.
 */
package com.xh.library.tx.action;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xh.library.layout.DimenIds;

class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    final MoreActionDialog dialog;

    BottomSpaceDecoration(MoreActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Added to, not assigned, so any offset set by super stays; the size is read through the
        // dialog fragment, which must be attached to have resources.
        outRect.bottom += dialog.getResources().getDimensionPixelSize(DimenIds.min_tab_bar_height);
    }
}
