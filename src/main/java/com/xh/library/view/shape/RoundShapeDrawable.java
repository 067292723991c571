/*
 * ShapeDrawable that paints its shape, then strokes a rounded border on top using a separately
 * supplied RoundRectShape. The border paint starts with width 0 and colour 0, so no border appears
 * until setBorderWith gives a positive width and setRoundRectShape supplies a shape.
 */
package com.xh.library.view.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 描边圆角矩形Drawable
 *
 */
public class RoundShapeDrawable extends ShapeDrawable {
    /**
     * Used only for the border; it may differ from the shape given to the constructor, and null
     * means no border.
     */
    private RoundRectShape mRoundRectShape;

    private Paint mBorderPaint;


    public RoundShapeDrawable() {
        init();
    }

    public RoundShapeDrawable(Shape shape) {
        super(shape);
        init();
    }

    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Width 0 marks "no border" for the check in draw.
        mBorderPaint.setStrokeWidth(0f);
        mBorderPaint.setColor(0);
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

    public void setRoundRectShape(RoundRectShape shape) {
        mRoundRectShape = shape;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The border is drawn after the fill so it sits on top. A stroke is centred on the path,
        // so half its width falls outside the bounds.
        if (mBorderPaint.getStrokeWidth() > 0 && mRoundRectShape != null) {
            mRoundRectShape.drawBorder(canvas, mBorderPaint, getBounds());
        }
    }
}
