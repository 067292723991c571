package com.xh.widget.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Implement a GLSurfaceView adjust size to the scale of frame, GLSurfaceView
 * will be adjusted to the smaller side of (width,height) of the parent's measured
 * parameters, to make sure GLSurfaceView will be filled as much as possible, and also
 * keep the padding region as small as possible.
 */
public class GLAutoSurfaceView extends GLSurfaceView {
    private int targetWidth;
    private int targetHeight;
    public GLAutoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This will help calculate padding region.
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
            int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

            int requiredHeight = (int) (availableWidth * targetHeight / (float) targetWidth);
            int width, height;
            if(requiredHeight > availableHeight) {
                width = (int) (availableHeight * targetWidth / (float) targetHeight);
                height = availableHeight;
            } else {
                width = availableWidth;
                height = requiredHeight;
            }
            setMeasuredDimension(width, height);
        }
    }
}
