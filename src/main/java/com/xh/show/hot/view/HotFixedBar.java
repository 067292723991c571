/*
 * A bar that sets its own top margin so its centre sits at three quarters of the parent's height,
 * consumes every touch, and fades in as the app bar scrolls off. HotRecyclerViewBehavior calls
 * updateAlpha on each scroll change.
 */
package com.xh.show.hot.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.show.R;

public class HotFixedBar extends FrameLayout {
    public HotFixedBar(Context context) {
        super(context);
    }

    public HotFixedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFixedBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || !(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;

        int parentHeight = ((View) getParent()).getHeight();
        // With a 1600 px parent and a 100 px bar, the margin is 1600 - 400 - 50 = 1150, which puts
        // the bar's centre at 1200.
        int topMargin = parentHeight - (parentHeight >> 2) - (h >> 1);
        // Relayout only when the margin changes, or each layout pass would trigger another.
        if (layoutParams.topMargin != topMargin) {
            layoutParams.topMargin = topMargin;
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void updateAlpha(CoordinatorLayout parent) {
        View appBar = parent.findViewById(R.id.abl_hot);
        View toolbar = parent.findViewById(R.id.fl_hot_boutique);
        if (appBar == null || toolbar == null) {
            return;
        }

        // App bar height minus bottom is how far its top has moved above zero, divided by the
        // toolbar height: height 600, bottom 500 and toolbar 200 give 0.5. Taps are enabled only
        // once the bar is fully opaque.
        float alpha = (float) (appBar.getHeight() - appBar.getBottom()) / toolbar.getHeight();
        setAlpha(alpha);
        setEnabled(alpha >= 1);
    }
}
