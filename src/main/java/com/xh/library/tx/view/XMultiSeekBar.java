/*
 * Draws a thin horizontal bar holding up to maxRangeCount highlighted ranges, each a SeekRange
 * whose start and end are fractions of the bar from 0 to 1, with a thumb bitmap at either end. A
 * touch near a thumb selects that range and thumb. Each move turns the finger's x into a fraction
 * and moves that end, keeping the range at least minSelectFraction wide. It then pushes
 * neighbouring ranges away and drops any squeezed below that width. The listener hears drag start
 * and end, thumb moves and range-count changes.
 */
package com.xh.library.tx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.xh.library.layout.DrawableIds;

import java.util.ArrayList;
import java.util.List;

public class XMultiSeekBar extends View {
    private static final int INVALID_POINTER_ID = 255;
    private static final int DEFAULT_COLOR = 0xFF101010;
    private static final int SELECT_COLOR = 0xFFFE2C55;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap startBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_seek_start);
    private final Bitmap endBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tic_seek_end);
    /**
     * Thumbs are drawn at half the bitmap size: for a 40 x 40 bitmap, thumbHalfWidth and
     * thumbHalfHeight are 20, the drawn thumb is 20 x 20, and touches within 10 px of its center
     * hit it.
     */
    private final int thumbHalfWidth = startBitmap.getWidth() >> 1;
    private final int thumbHalfHeight = startBitmap.getHeight() >> 1;
    /**
     * Thickness of the bar in pixels; the bar's top sits thumbHalfHeight below the top padding,
     * right under the thumbs.
     */
    private final int edgeGap = 2;

    private RangeSeekListener listener;
    private int minValue, maxValue;
    private float touchX;
    private SeekRange pressedRange;
    private boolean dragging;
    private int maxRangeCount = 3;
    /**
     * Both the smallest width a range may have and the smallest gap kept between ranges, as a
     * fraction of the bar.
     */
    private double minSelectFraction = 0;
    private List<SeekRange> ranges = new ArrayList<>();

    private RectF barRect;
    private int touchSlop;
    private List<SeekRange> rangesToRemove = new ArrayList<>();

    public XMultiSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public XMultiSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XMultiSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Only top and bottom are final here; getWidth() is still 0 during construction, and
        // onDraw resets left and right on every frame.
        barRect = new RectF(getPaddingLeft(), getPaddingTop() + thumbHalfHeight, getWidth() - getPaddingRight(), getPaddingTop() + thumbHalfHeight + edgeGap);
        setRange(0, 100);
        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    public void setMaxRangeNum(int maxNum) {
        this.maxRangeCount = maxNum;
    }

    /**
     * Copies the given elements into the internal list, so later changes to the caller's list are
     * not seen.
     */
    public void setRangeList(List<SeekRange> rangesList) {
        ranges.clear();
        ranges.addAll(rangesList);
        invalidate();
        if (listener != null) {
            listener.onRangeCountChanged(this, ranges);
        }
    }

    /**
     * Converts against maxValue alone and clamps to 0..1; with maxValue 100, a minRange of 10
     * gives 0.1 and 150 gives 1.
     */
    public void setSelectMinRange(int minRange) {
        double minPercent = (double) minRange / maxValue;
        if (minPercent < 0) {
            minSelectFraction = 0;
        } else if (minPercent > 1) {
            minSelectFraction = 1;
        } else {
            minSelectFraction = minPercent;
        }
    }

    public final List<SeekRange> getRangerList() {
        return ranges;
    }

    public int getMaxRangeNum() {
        return maxRangeCount;
    }

    /**
     * Returns null once maxRangeCount ranges exist; otherwise inserts a range exactly
     * minSelectFraction wide, as far right as the ranges it checks allow.
     */
    public SeekRange addRange() {
        int count = ranges.size();
        if (count >= maxRangeCount) {
            return null;
        }
        // Starts at [1 - min, 1] and walks the list from its last entry, moving the candidate to
        // end min before any range it would crowd; e.g. with min 0.1 and one range [0.5, 0.95],
        // 0.9 < 1.05, so the new range becomes [0.3, 0.4].
        double end = 1, start = end - minSelectFraction;
        for (int i = count - 1; i >= 0; i--) {
            SeekRange range = ranges.get(i);
            if (start < range.end + minSelectFraction) {
                end = range.start - minSelectFraction;
                start = end - minSelectFraction;
            } else {
                break;
            }
        }
        SeekRange seekRange = new SeekRange();
        seekRange.start = start;
        seekRange.end = end;
        ranges.add(seekRange);
        invalidate();
        if (listener != null) {
            listener.onRangeCountChanged(this, ranges);
        }
        return seekRange;
    }

    public SeekRange removeLastRange() {
        int pos = ranges.size() - 1;
        if (pos < 0) {
            return null;
        }
        SeekRange range = ranges.remove(pos);
        invalidate();
        if (listener != null) {
            listener.onRangeCountChanged(this, ranges);
        }
        return range;
    }

    /**
     * Returns a value on the minValue..maxValue scale, not a pixel position.
     */
    public int rangeStartX(SeekRange seekRange) {
        return fractionToValue(seekRange.start);
    }

    public int rangeEndX(SeekRange seekRange) {
        return fractionToValue(seekRange.end);
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        // Masking drops the pointer index bits, so secondary pointer events match their plain
        // action codes.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
                touchX = ev.getX(ev.findPointerIndex(activePointerId));
                if (pressedRange != null) {
                    pressedRange.pressedThumb = -1;
                }
                pressedRange = findRangeAt(touchX);
                // With no thumb within reach, the gesture falls back to the default View handling
                // and no drag begins.
                if (pressedRange == null) {
                    return super.onTouchEvent(ev);
                }
                setPressed(true);
                invalidate();
                onDragStart();
                moveThumb(ev);
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_UP:
                // A lift without a drag is still reported as a drag start, one move and a drag
                // end.
                if (dragging) {
                    moveThumb(ev);
                    onDragEnd();
                    setPressed(false);
                } else {
                    onDragStart();//just once click
                    moveThumb(ev);
                    onDragEnd();
                }

                if (pressedRange != null && listener != null) {
                    listener.onThumbMove(pressedRange);//fire on touch up
                }
                pressedRange = null;
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onDragEnd();
                    setPressed(false);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressedRange != null) {
                    if (dragging) {
                        moveThumb(ev);
                    } else {
                        // Starts a drag only after the active pointer moves more than the system
                        // touch slop from touchX.
                        if (Math.abs(ev.getX(ev.findPointerIndex(activePointerId)) - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            onDragStart();
                            moveThumb(ev);
                            disallowParentIntercept();
                        }
                    }

                    if (listener != null) {
                        listener.onThumbMove(pressedRange);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = ev.getPointerCount() - 1;
                touchX = ev.getX(index);
                activePointerId = ev.getPointerId(index);
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }

    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Only when the lifting pointer is the active one does tracking switch, to index 1 if index 0
     * lifted, else to index 0.
     */
    private final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * pressedThumb 1 moves the start and 2 moves the end; any other value leaves the range
     * unchanged.
     */
    private final void moveThumb(MotionEvent ev) {
        float x = ev.getX(ev.findPointerIndex(activePointerId));
        if (pressedRange.pressedThumb == 1) {
            moveStart(pressedRange, xToFraction(x));
        } else if (pressedRange.pressedThumb == 2) {
            moveEnd(pressedRange, xToFraction(x));
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onDragStart() {
        dragging = true;
        if (listener != null) {
            listener.onDragStart();
        }
    }

    private void onDragEnd() {
        dragging = false;
        if (listener != null) {
            listener.onDragEnd();
        }
    }

    /**
     * Width is the offered size, or -1 (FILL_PARENT) when unspecified; height is half the thumb
     * bitmap plus the bar and vertical padding, capped by the spec, e.g. 22 px for a 40 px bitmap
     * without padding.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width  = LinearLayout.LayoutParams.FILL_PARENT;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width  = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = thumbHalfHeight + edgeGap + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width , height);
    }

    /**
     * barRect is reused: first it spans the whole content width in the default color, then it is
     * narrowed to each range in the select color, with thumbs on top.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barRect.left = getPaddingLeft();
        barRect.right = getWidth() - getPaddingRight();
        paint.setColor(DEFAULT_COLOR);
        canvas.drawRect(barRect, paint);

        for (SeekRange seekRange : ranges) {
            float startX = fractionToX(seekRange.start);
            float endX = fractionToX(seekRange.end);
            barRect.left = startX;
            barRect.right = endX;

            paint.setColor(SELECT_COLOR);
            canvas.drawRect(barRect, paint);
            drawThumb(startX, startBitmap, canvas);
            drawThumb(endX, endBitmap, canvas);
        }
    }

    private final RectF dstRect = new RectF();
    private final Rect srcRect = new Rect();
    private void drawThumb(float xPos, Bitmap thumbBitmap, Canvas canvas) {
        srcRect.set(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        // Centers the half-size image on xPos; a 20 px wide drawn thumb at x 150 spans 140 to 160.
        final float left = xPos - (thumbHalfWidth >> 1);
        final float top = getPaddingTop();
        dstRect.set(left, top, left + thumbHalfWidth, top + thumbHalfHeight);
        canvas.drawBitmap(thumbBitmap, srcRect, dstRect, paint);
    }

    /**
     * Checks every range, so the last matching one in the list wins; when both of its thumbs are
     * in reach, a touch in the right half of the view takes the start thumb, the left half the end
     * thumb.
     */
    private SeekRange findRangeAt(final float x) {
        SeekRange minRange = null;
        for (SeekRange range : ranges) {
            boolean startX = isNearThumb(x, range.start);
            boolean endX = isNearThumb(x, range.end);
            if (startX && endX) { //handle close range
                range.pressedThumb = x / getWidth() > 0.5f ? 1 : 2;
                minRange = range;
            } else if (startX) {
                range.pressedThumb = 1;
                minRange = range;
            } else if (endX){
                range.pressedThumb = 2;
                minRange = range;
            }
        }
        return minRange;
    }

    private boolean isNearThumb(final float x, final double fraction) {
        float viewX = fractionToX(fraction);
        final float diff = Math.abs(x - viewX);
        final int distance = thumbHalfWidth >> 1;
        return diff <= distance;
    }

    private void moveStart(SeekRange seekRange, double startFraction) {
        // Clamps the new start to 0..end, then either pins the range to [1 - min, 1] when it would
        // run past 1, or pushes end right to keep the width; e.g. with min 0.1 and end 0.5,
        // dragging to 0.45 makes end 0.55.
        double fraction = Math.max(0, Math.min(1, Math.min(startFraction, seekRange.end)));
        seekRange.start = fraction;
        double endValue = fraction + minSelectFraction;
        if (endValue > 1) {
            seekRange.start = 1 - minSelectFraction;
            seekRange.end = 1;
        } else if (endValue > seekRange.end) {
            seekRange.end = endValue;
        }
        resolveOverlaps(seekRange);
        invalidate();
    }

    /**
     * Mirror of moveStart: clamps end to start..1, then pins the range to [0, min] when start
     * would drop below 0, or pulls start left to keep the width.
     */
    private void moveEnd(SeekRange seekRange, double endFraction) {
        double fraction = Math.max(0, Math.min(1, Math.max(endFraction, seekRange.start)));
        seekRange.end = fraction;

        double startValue = fraction - minSelectFraction;
        if (startValue < 0) {
            seekRange.start = 0;
            seekRange.end = minSelectFraction;
        } else if (startValue < seekRange.start) {
            seekRange.start = startValue;
        }
        resolveOverlaps(seekRange);
        invalidate();
    }

    /**
     * Removal waits until after the loop, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    private void resolveOverlaps(SeekRange excluded) {
        for (SeekRange range : ranges) {
            if (range == excluded) {
                continue;
            }

            // A range ending at or past the moved one's end has its start pushed to end + min;
            // otherwise one starting at or before its start has its end pulled back; ranges
            // strictly inside are untouched. A range left narrower than min is dropped, e.g. with
            // min 0.1 and the moved range at [0.2, 0.5], a neighbour at [0.55, 0.62] gets start
            // 0.6 and is removed, since 0.62 < 0.7.
            if (range.end >= excluded.end) {
                if (range.start < excluded.end + minSelectFraction) {
                    range.start = excluded.end + minSelectFraction;
                }

                if (range.end < range.start + minSelectFraction) {
                    rangesToRemove.add(range);
                }
            } else if (range.start <= excluded.start) {
                if (range.end > excluded.start - minSelectFraction) {
                    range.end = excluded.start - minSelectFraction;
                }

                if (range.start > range.end - minSelectFraction) {
                    rangesToRemove.add(range);
                }
            }
        }

        if (!rangesToRemove.isEmpty()) { // remove unused ranges
            ranges.removeAll(rangesToRemove);
            rangesToRemove.clear();

            if (listener != null) { // fire range changed
                listener.onRangeCountChanged(this, ranges);
            }
        }
    }

    /**
     * Rounds min + fraction * (max - min) to hundredths, then drops the decimals through long
     * division; on 0..100 a fraction of 0.337 gives 3370 / 100 = 33, not 34.
     */
    private int fractionToValue(double fraction) {
        return (int) ((Math.round((minValue + (fraction * (maxValue - minValue))) * 100) / 100L));
    }

    /**
     * fraction to viewX
     */
    private float fractionToX(double fraction) {
        // Maps 0..1 onto the content width; with width 300 and 10 px padding on each side, 0.5
        // gives 10 + 0.5 * 280 = 150.
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        return (float) (paddingLeft + fraction * (getWidth() - paddingLeft - paddingRight));
    }

    /**
     * viewX to fraction
     */
    private double xToFraction(float viewX) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth();
        // Returns 0 when there is no content width, avoiding a division by zero; otherwise the
        // result is clamped, so touches outside the bar give 0 or 1.
        if (width <= (paddingLeft + paddingRight)) {
            return 0;
        } else {
            return Math.min(1, Math.max(0, (viewX - paddingLeft) / (width - paddingLeft - paddingRight)));
        }
    }
}
