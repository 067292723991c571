/*
 * Abstract LoadingLayout that, after each layout pass, sets its own LinearLayout bottom margin to
 * the negative of its bottom edge, which pulls the siblings that follow it upward by that amount.
 * Nothing changes when the parent's params are not LinearLayout.LayoutParams.
 */
package com.xh.library.view.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * refreshing view layout
 *
 */
public abstract class RefreshingLayout extends LoadingLayout {
    public RefreshingLayout(Context context) {
        super(context);
    }

    public RefreshingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
            // Only request another layout when the margin differs, so a pass that finds it already
            // matching stops the cycle. Example: b = 120 sets bottomMargin to -120, and a later
            // pass with b = 120 leaves it alone.
            if (params.bottomMargin != -b) {
                params.bottomMargin = -b;
                requestLayout();
            }
        }
    }
}
