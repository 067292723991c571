/*
 * TextView that is measured as a square, as tall as it is wide. When it is resized it swaps a
 * plain colour background for a circle of that colour. The circle fits within the left and right
 * padding and sits at the top padding.
 */
package com.xh.library.tx.edit.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleTextView extends TextView {
    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width from the normal pass is used for both sides, which forces a square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Drawable background = getBackground();
        // Only a plain colour background is turned into a circle; other drawables are left as they
        // are.
        if (background != null && background instanceof ColorDrawable) {
            setCircleBackground((ColorDrawable) background, w);
        }
    }

    private void setCircleBackground(ColorDrawable drawable, int w) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        Path path = new Path();
        // The diameter is the width less left and right padding, halved by the shift. With w 100
        // and padding 10 on both sides, the radius is 40 and the centre is (50, top + 40).
        int radius = (w - left - right) >> 1;
        path.addCircle(left + radius, top + radius, radius, Path.Direction.CW);
        // The path's standard size equals the view size, so it is drawn unscaled.
        ShapeDrawable pathDrawable = new ShapeDrawable(new PathShape(path, w, w));
        pathDrawable.getPaint().setColor(drawable.getColor());
        pathDrawable.setIntrinsicWidth(w);
        pathDrawable.setIntrinsicHeight(w);
        setBackgroundDrawable(pathDrawable);
    }
}
