/*
 * Takes the width from the measure spec and derives the height as 16/9 of it, overriding whatever
 * height the superclass measured.
 */
package com.xh.library.tx.compose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按照9:16比例缩放的{@link ImageView}<br />
 *
 */
public class GL9x16ImageView extends ImageView {
    public GL9x16ImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Truncated to int: a width of 540 gives 960, and a width of 100 gives 177.
        int height = (int) (16.0f * width / 9.0f);
        setMeasuredDimension(width, height);
    }
}
