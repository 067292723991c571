/*
 * Scrolling-view behavior that, whenever a dependency changes, updates the opacity of a
 * UserFixedBar stored as the CoordinatorLayout's tag. It then keeps the standard
 * ScrollingViewBehavior positioning.
 */
package com.xh.show.user.page;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class UserViewPagerBehavior extends AppBarLayout.ScrollingViewBehavior {
    public UserViewPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        Object tag = parent.getTag();
        // When the tag is missing or of another type, the update is skipped, but the base call
        // still runs.
        if (tag != null && tag instanceof UserFixedBar) {
            // 更新固定区域的透明度
            ((UserFixedBar) tag).updateAlpha(parent);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
