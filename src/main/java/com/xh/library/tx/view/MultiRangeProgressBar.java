/*
 * Draws a thin horizontal bar with any number of highlighted ranges. valueToX maps values linearly
 * from [min, max] onto the padded width. onDraw paints the dark track, then for each range a
 * marker at both ends and a fill from the range start up to the progress, stopped at the range
 * end. One shared RectF is reused for every rectangle drawn.
 */
package com.xh.library.tx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MultiRangeProgressBar extends View {
    private static final int DEFAULT_COLOR = 0xFF101010;
    private static final int SELECT_COLOR = 0xFFFE2C55;

    /**
     * Each Point holds one range, with the start in x and the end in y, clamped to the bounds that
     * were current when it was added.
     */
    private List<Point> selections = new ArrayList<>();

    private RectF barRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight = 4;

    private int progress;
    private int min, max;

    public MultiRangeProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MultiRangeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiRangeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Top and bottom are fixed here from the padding at construction. Left and right are
        // rewritten on every draw, because the width is still zero before layout.
        barRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + barHeight);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setRange(0, 100);
    }

    public void setRange(int min, int max) {
        if (min < max) {
            // Negative lower bounds become 0, and a pair with min >= max is ignored.
            this.min = min < 0 ? 0 : min;
            this.max = max;
        }
    }

    public void addRange(int start, int end) {
        // Ends are cut to the current bounds, so with 0..100, addRange(-5, 120) stores (0, 100). A
        // pair with start >= end is dropped, but a redraw is still requested.
        if (start < end) {
            selections.add(new Point(start < min ? min : start, end > max ? max : end));
        }
        invalidate();
    }

    public void clearRanges() {
        selections.clear();
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < min) {
            this.progress = min;
        } else if (this.progress > max) {
            this.progress = max;
        }
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = LinearLayout.LayoutParams.FILL_PARENT;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = barHeight + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Height is the bar plus vertical padding, never more than the spec size. With 2 px
            // padding on each side it stays 8 even under an exact spec of 20.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        barRect.left = getPaddingLeft();
        barRect.right = width - getPaddingRight();
        paint.setColor(DEFAULT_COLOR);
        canvas.drawRect(barRect, paint);
        for (Point point : selections) {
            float startX = valueToX(point.x, width);
            drawMarker(canvas, startX);//开始点

            float endX = valueToX(point.y, width);
            drawMarker(canvas, endX);//结束点

            // Progress is the same for every range, so a range fills only where progress is past
            // its start. With range 20..60 and progress 80, the fill runs from x(20) to x(60);
            // with progress at or before 20, nothing is filled.
            float prgX = valueToX(progress, width);//进度
            if (prgX > startX) {
                if (prgX > endX) {
                    prgX = endX;
                }
                barRect.left = startX;
                barRect.right = prgX;
                paint.setColor(SELECT_COLOR);
                canvas.drawRect(barRect, paint);
            }
        }
    }

    private float valueToX(int value, int viewWidth) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // With bounds 0..100, width 220 and 10 px padding on each side, value 50 maps to 10 + 0.5
        // * 200 = 110.
        float xPos = paddingLeft + (1F * (value - min) / (max - min)) * (viewWidth - paddingLeft - paddingRight);
        return xPos;
    }

    private void drawMarker(Canvas canvas, float x) {
        // Draws a 2 px wide strip centred on x and leaves barRect's left and right there, so
        // onDraw sets both again before drawing a fill.
        barRect.left = x - 1;
        barRect.right = x + 1;
        paint.setColor(SELECT_COLOR);
        canvas.drawRect(barRect, paint);
    }
}
