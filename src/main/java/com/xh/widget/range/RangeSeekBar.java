/*
 * A horizontal bar for picking a range with two thumbs, keeping minValue <= selectedMin <=
 * selectedMax <= maxValue. valueToX and xToValue map values to and from a track that is inset by
 * the thumb radius. Touches move the nearer thumb, and onDraw paints the full track, the selected
 * segment, both thumbs and, when a formatter is set, a label above each thumb. The listener hears
 * on release, and on every move too when notifyWhileDragging is set.
 */
package com.xh.widget.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的范围选择条，滑块上方显示格式化后的值
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float thumbRadius = 10 * density;
    /**
     * By default the range is 0..100 and the whole of it is selected.
     */
    private int minValue, maxValue = 100, selectedMin, selectedMax = 100;
    private boolean notifyWhileDragging;
    /** 正在拖动的滑块：0 无，1 最小值，2 最大值 */
    private int pressedThumb;
    private RangeValueFormatter formatter;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRangeValues(int min, int max) {
        minValue = min;
        // A max below min collapses the range, so setRangeValues(10, 5) gives 10..10. The current
        // selection is then clamped into the new range.
        maxValue = Math.max(min, max);
        setSelectedMinValue(selectedMin);
        setSelectedMaxValue(selectedMax);
    }

    public void setSelectedMinValue(int value) {
        // The value is clamped into the range, then selectedMax is pushed up if needed. With a
        // selection of 20..30, setSelectedMinValue(50) gives 50..50.
        selectedMin = Math.max(minValue, Math.min(value, maxValue));
        selectedMax = Math.max(selectedMin, selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        selectedMax = Math.max(minValue, Math.min(value, maxValue));
        selectedMin = Math.min(selectedMin, selectedMax);
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setRangeValueFormatter(RangeValueFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is two thumb radii plus 20dp for the label, plus vertical padding.
        // resolveSize lets the parent's spec override it.
        int height = (int) (thumbRadius * 2 + 20 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float valueToX(int value) {
        // The track runs from the left padding plus the radius to the width minus the right
        // padding and the radius. With a width of 220, no padding, r = 10 and a range of 0..100,
        // the value 25 maps to 10 + 200 × 0.25 = 60.
        float left = getPaddingLeft() + thumbRadius, width = getWidth() - getPaddingRight() - thumbRadius - left;
        // An empty range would divide by zero, so it maps to the track start.
        return maxValue == minValue ? left : left + width * (value - minValue) / (maxValue - minValue);
    }

    private int xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius, width = getWidth() - getPaddingRight() - thumbRadius - left;
        // Before layout the width is not positive and minValue comes back. A touch past either end
        // gives a value outside the range, which the setters clamp.
        return width <= 0 ? minValue : minValue + Math.round((x - left) / width * (maxValue - minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - thumbRadius;
        float minX = valueToX(selectedMin), maxX = valueToX(selectedMax);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(valueToX(minValue), y, valueToX(maxValue), y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
        if (formatter != null) {
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text baseline sits 4dp above the top of the thumb.
            canvas.drawText(formatter.format(selectedMin), minX, y - thumbRadius - 4 * density, paint);
            canvas.drawText(formatter.format(selectedMax), maxX, y - thumbRadius - 4 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        int value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // The nearer thumb wins, and a tie goes to the min thumb. When both thumbs
                // coincide and the touch lands to their right, the max thumb is taken, because the
                // min thumb cannot move past it.
                pressedThumb = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax))
                        && !(selectedMin == selectedMax && x > valueToX(selectedMax)) ? 1 : 2;
                // This stops a parent such as a scroll container from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN falls through here, so the press itself moves the chosen thumb to the
            // touch point.
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 1)
                    setSelectedMinValue(Math.min(value, selectedMax));
                else if (pressedThumb == 2)
                    setSelectedMaxValue(Math.max(value, selectedMin));
                if (notifyWhileDragging)
                    notifyChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that grabbed a thumb notifies on release or cancel.
                if (pressedThumb != 0)
                    notifyChanged();
                pressedThumb = 0;
                break;
        }
        // Returning true for every enabled event keeps the MOVE and UP events coming to this view.
        return true;
    }

    private void notifyChanged() {
        if (listener != null)
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
    }

    public interface RangeValueFormatter {
        String format(int rangeValue);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
    }
}
