package com.xh.library.tx.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.xh.library.layout.DrawableIds;

public class TESpeedSeekBar extends ImageView implements Handler.Callback
{
    /**
     * 绘图的Paint
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb 锚点的图片
     */
    private final Bitmap startBitmap;
    private final Bitmap endBitmap;
    /**
     * Thumb 锚点图片的宽度
     */
    private final int thumbWidth;
    /**
     * Thumb 锚点图片的高度
     */
    private final int thumbHeight;
    private Handler handler;
    /**
     * 最小值字面量
     */
    private int rangeMin;
    /**
     * 最大值字面量
     */
    private int rangeMax;
    private int minValue;
    private int maxValue;
    /**
     * 滑动监听器
     */
    private OnRangeSeekBarChangeListener rangeListener;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * 按下的点的X坐标
     */
    private float touchX;
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;

    private int activePointerId = 255;
    private boolean dragging;
    private int touchSlop;
    private double minRange = 0d;

    public TESpeedSeekBar(Context context) {
        super(context);
        startBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_tes_rang_start);
        endBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_tes_rang_end);
        thumbWidth = startBitmap.getWidth();
        thumbHeight = startBitmap.getHeight();
        init(context, null);
    }

    public TESpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        startBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_tes_rang_start);
        endBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_tes_rang_end);
        thumbWidth = startBitmap.getWidth();
        thumbHeight = startBitmap.getHeight();
        init(context, attrs);
    }

    public TESpeedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_tes_rang_start);
        endBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_tes_rang_end);
        thumbWidth = startBitmap.getWidth();
        thumbHeight = startBitmap.getHeight();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        handler = new Handler(Looper.getMainLooper(), this);
        paint.setAntiAlias(true);

        setRange(0, 100);
        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            scheduleHide();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            scheduleHide();
        }
    }

    // Hides the bar one second after the last touch or show.
    private void scheduleHide() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Sets the value range.
     *
     * @param min the new minimum value
     * @param max the new maximum value
     */
    public void setRange(int min, int max) {
        this.rangeMin = min;
        this.rangeMax = max;
        updateRangeValues();
    }

    private void updateRangeValues() {
        minValue = this.rangeMin;
        maxValue = this.rangeMax;
    }

    public void setSelectRange(int min, int max) {
        if (maxValue == minValue) {
            setMinNormalized(0d);
            setMaxNormalized(1d);
        } else {
            normalizedMin = 0d;
            normalizedMax = 1d;
            setMinNormalized(valueToNormalized(min));
            setMaxNormalized(valueToNormalized(max));
        }
    }

    public int getSelectedCenterX() {
        return Math.round((toPixel(normalizedMin) + toPixel(normalizedMax)) / 2f);
    }

    /**
     * Gets current selected minimum value.
     *
     * @return returns the selected minimum value
     */
    public int getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(int value) {
        // in case minValue == maxValue, avoid division by zero when normalizing.
        if (maxValue == minValue) {
            setMinNormalized(0d);
        } else {
            setMinNormalized(valueToNormalized(value));
        }
    }

    /**
     * Gets current selected maximum value.
     *
     * @return returns the selected maximum value
     */
    public int getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(int value) {
        // in case minValue == maxValue, avoid division by zero when normalizing.
        if (maxValue == minValue) {
            setMaxNormalized(1d);
        } else {
            setMaxNormalized(valueToNormalized(value));
        }
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.rangeListener = listener;
    }

    /**
     * Set the minimum allowed difference between the Min and Max range, in real value.
     *
     * @param difference Minimum range difference, in real value
     */
    public void setMinRange(int difference) {
        double range = difference / (double) rangeMax;
        if (range < 0d) {
            minRange = 0d;
        } else if (range > 1d) {
            minRange = 1d;
        } else {
            minRange = range;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(pointerIndex);

                pressedThumb = getThumbAt(touchX);
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                invalidate();
                startDrag();
                moveThumb(event);

                requestParentNoIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    break;
                }

                if (dragging) {
                    moveThumb(event);
                }
                else {
                    pointerIndex = event.findPointerIndex(activePointerId);
                    float x = event.getX(pointerIndex);
                    if (Math.abs(x - touchX) > touchSlop) {
                        setPressed(true);
                        invalidate();

                        startDrag();
                        moveThumb(event);
                        requestParentNoIntercept();
                    }
                }

                if (notifyWhileDragging && rangeListener != null) {
                    rangeListener.onRangeSeek(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveThumb(event);
                    stopDrag();
                    setPressed(false);
                }
                else {
                    // touch without drag
                    startDrag();
                    moveThumb(event);

                    stopDrag();
                }

                pressedThumb = null;
                invalidate();
                if (rangeListener != null) {
                    rangeListener.onRangeSeek(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopDrag();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    private final void onPointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // this was our active pointer going up. Choose a new active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private final void moveThumb(MotionEvent event) {
        int pointerIndex;
        pointerIndex = event.findPointerIndex(activePointerId);
        float x = event.getX(pointerIndex);

        if (Thumb.MIN.equals(pressedThumb)) {
            setMinNormalized(pixelToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setMaxNormalized(pixelToNormalized(x));
        }
    }

    /**
     * Ensures correct size of the widget.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = -1;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = thumbHeight + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float minXPx, maxXPx;

        minXPx = toPixel(normalizedMin);
        maxXPx = toPixel(normalizedMax);

        // draw the start and end thumbs
        drawThumb(minXPx, startBitmap, canvas);
        drawThumb(maxXPx, endBitmap, canvas);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    /**
     * Draws a thumb bitmap horizontally centered on the given x-coordinate.
     */
    private void drawThumb(float screenCoord, Bitmap bitmap, Canvas canvas) {
        canvas.drawBitmap(bitmap, screenCoord - (thumbWidth >> 1), getPaddingTop(), paint);
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private Thumb getThumbAt(float touchX) {
        final boolean minThumbPressed = isNearValue(touchX, normalizedMin);
        final boolean maxThumbPressed = isNearValue(touchX, normalizedMax);

        // Both thumbs hit: on the right half the min thumb is taken, else the max thumb.
        if (minThumbPressed && maxThumbPressed) {
            if (touchX / getWidth() > 0.5f)
                return Thumb.MIN;
            else
                return Thumb.MAX;
        } else if (minThumbPressed)
            return Thumb.MIN;
        else if (maxThumbPressed)
            return Thumb.MAX;

        return null;
    }

    private boolean isNearValue(float touchX, double normalizedValue) {
        return Math.abs(touchX - toPixel(normalizedValue)) <= thumbWidth >> 1;
    }

    private void setMinNormalized(double min) {
        normalizedMin = Math.max(0, Math.min(1, Math.min(min, normalizedMax)));

        final double diff = normalizedMin + minRange;
        if (diff > 1d) {
            normalizedMin = 1d - minRange;
            normalizedMax = 1d;
        } else if (diff > normalizedMax) {
            normalizedMax = diff;
        }

        invalidate();
    }

    private void setMaxNormalized(double max) {
        normalizedMax = Math.max(0, Math.min(1, Math.max(max, normalizedMin)));

        final double diff = normalizedMax - minRange;
        if (diff < 0d) {
            normalizedMin = 0d;
            normalizedMax = minRange;
        } else if (diff < normalizedMin) {
            normalizedMin = diff;
        }

        invalidate();
    }

    /**
     * Converts a normalized value to a value in the current range.
     */
    private int toValue(double normalized) {
        return (int) (Math.round((minValue + normalized * (maxValue - minValue)) * 100) / 100);
    }

    private double valueToNormalized(int value) {
        if (0 == maxValue - minValue) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        return (value - minValue) / (double) (maxValue - minValue);
    }

    private float toPixel(double normalized) {
        final int left = getPaddingLeft();
        final int right = getPaddingRight();
        return (float) (left + normalized * (getWidth() - left - right));
    }

    /**
     * Converts a screen coordinate to a normalized value.
     */
    private double pixelToNormalized(float screenCoord) {
        final int left = getPaddingLeft();
        final int right = getPaddingRight();
        final int width = getWidth();
        if (width <= left + right) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (screenCoord - left) / (width - left - right)));
    }

    private void requestParentNoIntercept() {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    void startDrag() {
        dragging = true;
    }

    void stopDrag() {
        dragging = false;
    }

    /**
     * Thumb constants (min and max).
     */
    enum Thumb
    {
        MIN, MAX
    }
}
