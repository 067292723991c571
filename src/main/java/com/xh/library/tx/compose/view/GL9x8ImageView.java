/*
 * Takes the height from the measure spec and derives the width as 9/8 of it, overriding whatever
 * width the superclass measured.
 */
package com.xh.library.tx.compose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按照9:8比例缩放的{@link ImageView}<br />
 *
 */
public class GL9x8ImageView extends ImageView {
    public GL9x8ImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Truncated to int: a height of 800 gives 900, and a height of 100 gives 112.
        int width = (int) (9.0f * height / 8.0f);
        setMeasuredDimension(width, height);
    }
}
