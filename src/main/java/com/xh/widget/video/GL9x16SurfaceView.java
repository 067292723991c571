/*
 * A GL surface view that sizes itself as a portrait 9:16 frame, taking the height from the
 * measured width.
 */
package com.xh.widget.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Implement a GLSurfaceView which is displayed at 9x16 scale.
 */
public class GL9x16SurfaceView extends GLSurfaceView {

    public GL9x16SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored; a width of 1080 gives 1920, and the cast drops any fraction.
        int height = (int) (width *16f/9f);
        setMeasuredDimension(width, height);
    }
}
