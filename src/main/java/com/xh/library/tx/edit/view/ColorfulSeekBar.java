/*
 * SeekBar that paints a stack of coloured ranges behind the normal bar and lets a tap on a range
 * go to a listener instead of seeking. Ranges are pushed by addRange or addRanges and removed from
 * the top by undoRange, or all at once by resetRanges. Both removals move progress to a range's
 * start. forwardOrder sets which end of the stack is painted on top, and the hit test looks at
 * ranges in the opposite order to painting. This makes a tap pick the range drawn on top.
 */
package com.xh.library.tx.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.List;
import java.util.Stack;

public class ColorfulSeekBar extends SeekBar {
    private Paint paint;
    /**
     * Order matters: index 0 is the oldest range, and the index is passed to the click listener.
     */
    private Stack<ColorRange> ranges = new Stack<>();
    private OnRangeClickListener rangeClickListener;
    /**
     * When true, ranges are painted oldest to newest, so newer ranges cover older ones.
     */
    private boolean forwardOrder = true;

    public ColorfulSeekBar(Context context) {
        super(context);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        // Ranges are drawn first so the normal bar and thumb paint over them.
        drawRanges(canvas);
        super.onDraw(canvas);
    }

    private void drawRanges(Canvas canvas) {
        if (ranges.isEmpty()) {
            return;
        }
        int count = canvas.save();
        // The paint is created once on first use and then reused for every range.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int max = getMax();
        // The rectangles span from the top padding to the height less the bottom padding.
        int height = getHeight() - getPaddingBottom();

        if (forwardOrder) {
            for (int i = 0; i < ranges.size(); i++) {
                ColorRange range = ranges.get(i);
                if (range.isValid()) {
                    paint.setColor(range.color);
                    // Progress is mapped to pixels with the multiply done before the divide. With
                    // width 400, left 20 and max 100, a start of 25 gives 400*25/100+20 = 120.
                    int start = width * range.start / max + left;
                    int end = width * range.end / max + left;
                    canvas.drawRect(start, getPaddingTop(), end, height, paint);
                }
            }
        } else {
            for (int i = ranges.size() - 1; i >= 0; i--) {
                ColorRange range = ranges.get(i);
                if (range.isValid()) {
                    paint.setColor(range.color);
                    int start = width * range.start / max + left;
                    int end = width * range.end / max + left;
                    canvas.drawRect(start, getPaddingTop(), end, height, paint);
                }
            }
        }

        // Restores the canvas to the state saved before drawing.
        canvas.restoreToCount(count);
    }

    public void setColorRangeType(boolean forward) {
        forwardOrder = forward;
    }

    public ColorRange addRangeAtProgress(int color) {
        return addRange(getProgress(), color);
    }

    public ColorRange addRange(int progress, int color) {
        ColorRange range = new ColorRange(color, progress);
        ranges.push(range);
        return range;
    }

    public void addRanges(List<ColorRange> addRanges) {
        for (ColorRange range : addRanges) {
            ranges.push(range);
        }
    }

    /**
     * Pops the newest range and puts the progress back to that range's start.
     */
    public ColorRange undoRange() {
        if (!ranges.isEmpty()) {
            ColorRange range = ranges.pop();
            setProgress(range.start);
            return range;
        }
        return null;
    }

    /**
     * Clears every range, and the progress returns to the start of the oldest range, which is the
     * one returned.
     */
    public ColorRange resetRanges() {
        if (!ranges.isEmpty()) {
            ColorRange range = ranges.get(0);
            ranges.clear();
            setProgress(range.start);
            return range;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the touch down is tested. Returning false when a range takes the tap means the rest
        // of the gesture does not reach the SeekBar, so progress does not jump.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean hitRange = hitTestRange(event);
            if (hitRange) {
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    private boolean hitTestRange(MotionEvent event) {
        boolean hitRange = false;
        float x = event.getX();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int max = getMax();

        // Ranges are checked top-down in painted order: for reverse painting, index 0 is on top.
        if (!forwardOrder) {
            for (int i = 0; i < ranges.size(); i++) {
                ColorRange range = ranges.get(i);
                if (!range.isValid()) {
                    continue;
                }
                int start = width * range.start / max + left;
                int end = width * range.end / max + left;
                // Both edges count as hits. The first valid range that contains x ends the search,
                // even if the listener declines.
                if (x >= start && x <= end) {
                    hitRange = notifyRangeClicked(range, i);
                    break;
                }
            }
        } else {
            // For forward painting, the newest range is on top, so the search starts at the end of
            // the stack.
            for (int i = ranges.size() - 1; i >= 0; i--) {
                ColorRange range = ranges.get(i);
                if (!range.isValid()) {
                    continue;
                }
                int start = width * range.start / max + left;
                int end = width * range.end / max + left;
                if (x >= start && x <= end) {
                    hitRange = notifyRangeClicked(range, i);
                    break;
                }
            }
        }
        return hitRange;
    }

    /**
     * Without a listener the tap is not taken, so the SeekBar seeks as usual.
     */
    private boolean notifyRangeClicked(ColorRange range, int index) {
        if (rangeClickListener != null) {
            return rangeClickListener.onRangeClick(range, index);
        }
        return false;
    }

    public void setOnRangeClickListener(OnRangeClickListener onRangeClickListener) {
        rangeClickListener = onRangeClickListener;
    }
}
