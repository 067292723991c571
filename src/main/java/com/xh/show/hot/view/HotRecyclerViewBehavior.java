/*
 * Keeps the standard scrolling-view behaviour below an AppBarLayout. On each dependency change it
 * refreshes the fade of a HotFixedBar stored as the CoordinatorLayout's tag, then delegates to the
 * default handling.
 */
package com.xh.show.hot.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class HotRecyclerViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public HotRecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        Object tag = parent.getTag();
        if (tag != null && tag instanceof HotFixedBar) {
            ((HotFixedBar) tag).updateAlpha(parent);
        }

        return super.onDependentViewChanged(parent, child, dependency);
    }
}
