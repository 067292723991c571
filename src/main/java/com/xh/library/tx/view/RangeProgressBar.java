/*
 * Draws a thin horizontal bar with one highlighted range [selectMin, selectMax] inside [min, max].
 * valueToX maps values linearly onto the padded width. onDraw paints the dark track, a marker at
 * each end of the selection, and a fill from the selection start up to the progress, stopped at
 * the selection end. setRange resets the selection to the whole range, so it goes before
 * setSelectRange. Only min and max pass through saved instance state.
 */
package com.xh.library.tx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RangeProgressBar extends View {
    private static final int DEFAULT_COLOR = 0xFF101010;
    private static final int SELECT_COLOR = 0xFFFE2C55;

    private RectF barRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight = 4;

    private int progress;
    private int min, max;
    private int selectMin , selectMax;

    public RangeProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public RangeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RangeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Only top and bottom matter from here. Left and right are reset on every draw because the
        // width is zero before layout.
        barRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + barHeight);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setRange(0, 100);
    }

    public void setRange(int min, int max) {
        if (min < max) {
            this.min = min < 0 ? 0 : min;
            this.max = max;
            // Any earlier selection is replaced by the full new range.
            setSelectRange(this.min, this.max);
        }
    }

    public void setSelectRange(int min, int max) {
        if (min < max) {
            // With range 0..100, setSelectRange(-10, 40) stores 0..40. A pair with min >= max is
            // ignored but still triggers a redraw.
            this.selectMin = min < this.min ? this.min : min;
            this.selectMax = max > this.max ? this.max : max;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress  < min) {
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
            // Measured height is the bar plus vertical padding, capped by the spec size in any
            // mode except UNSPECIFIED.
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

        float startX = valueToX(selectMin, width);
        drawMarker(canvas, startX);//开始点

        float endX = valueToX(selectMax, width);
        drawMarker(canvas, endX);//结束点

        float prgX = valueToX(progress, width);//进度
        // The comparison is strict, so progress exactly at selectMin draws no fill. For example,
        // selection 20..60 with progress 80 fills from x(20) to x(60).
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

    private float valueToX(int value, int viewWidth) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // With bounds 0..100, width 220 and 10 px padding on each side, value 25 maps to 10 + 0.25
        // * 200 = 60.
        float xPos = paddingLeft + (1F * (value - min) / (max - min)) * (viewWidth - paddingLeft - paddingRight);
        return xPos;
    }

    private void drawMarker(Canvas canvas, float x) {
        // Leaves barRect's left and right on the marker, which is why the fill sets both again.
        barRect.left = x - 1;
        barRect.right = x + 1;
        paint.setColor(SELECT_COLOR);
        canvas.drawRect(barRect, paint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        state.putParcelable("SUPER", superState);
        // The selection and the progress are not stored, only the outer bounds.
        state.putInt("MIN", min);
        state.putInt("MAX", max);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        // Assumes the state is the Bundle built by onSaveInstanceState. min and max are assigned
        // directly, bypassing setRange, so the selection is left unchanged.
        final Bundle bundle = (Bundle) savedState;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        min = bundle.getInt("MIN");
        max = bundle.getInt("MAX");
    }
}
