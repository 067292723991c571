/*
 * FrameLayout whose only child is a centred, wrap-content ProgressBar; PullBaseView uses one as
 * its header and another as its footer.
 */
package com.xh.library.view.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的头部/底部布局
 */
public class LoadingLayout extends FrameLayout {
    public LoadingLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so every construction path
        // adds the spinner.
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
