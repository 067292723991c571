package com.xh.widget.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Implement a GLSurfaceView adjust size to the height of frame, its width will adapt to parent's
 * measured width. if target size not specified, the got size will adjust to parent's measured
 * size.
 */
public class GLFillSurfaceView extends GLSurfaceView {
    private int targetWidth;
    private int targetHeight;
    public GLFillSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This will help calculate the view's height.
     *  @param width the width of target content.
     * @param height the height of target content.
     */
    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(targetWidth > 0 && targetHeight > 0) {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (availableWidth * targetHeight / (float) targetWidth);
            setMeasuredDimension(availableWidth, height);
        }
    }
}
