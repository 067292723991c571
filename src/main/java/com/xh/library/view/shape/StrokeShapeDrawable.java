/*
 * ShapeDrawable that paints its shape, then, when a positive border width is set, strokes a circle
 * over it with the border paint. The border colour starts transparent, so a width alone draws an
 * invisible ring until a colour is set.
 */
package com.xh.library.view.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * shape drawable，加上描边。
 *
 */
public class StrokeShapeDrawable extends ShapeDrawable {
    private Paint mBorderPaint;

    public StrokeShapeDrawable() {
        init();
    }

    public StrokeShapeDrawable(Shape shape) {
        super(shape);
        init();
    }

    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0f);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderWith(float borderWith) {
        mBorderPaint.setStrokeWidth(borderWith);
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mBorderPaint.getStrokeWidth() > 0) {
            Rect bounds = getBounds();
            // The stroke width is taken off the full width before halving, so the stroke's outer
            // edge lands on the right edge. Example: right = 100 and width 4 give radius 48;
            // centre 50 plus 48 plus half the stroke (2) reaches 100.
            float radius = (bounds.right - mBorderPaint.getStrokeWidth()) / 2;
            // The centre is half of right and bottom, which matches the middle of the bounds when
            // they start at 0.
            canvas.drawCircle(bounds.right / 2f, bounds.bottom / 2f, radius, mBorderPaint);
        }
    }
}
