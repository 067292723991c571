/*
 * Adds space below every item in ToCreateDialog's action grid, sized from the dialog's
 * min_tab_bar_height dimension.
 */
package com.xh.show.action.dialog;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xh.show.R;

class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    final ToCreateDialog dialog;

    BottomSpaceDecoration(ToCreateDialog dialog) {this.dialog = dialog;}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The space is added on top of whatever the base offsets already set, in pixels read from
        // resources on each call.
        outRect.bottom += dialog.getResources().getDimensionPixelSize(R.dimen.min_tab_bar_height);
    }
}
