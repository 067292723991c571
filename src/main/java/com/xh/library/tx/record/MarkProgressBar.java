/*
 * A progress bar that draws vertical colored lines over itself at chosen progress values: one
 * optional fixed mark plus a stack of pushed marks. Each setter stores an IntPair, with first as
 * position and second as color, then schedules a redraw. onDraw paints the normal bar first, then
 * the lines on top.
 */
package com.xh.library.tx.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Stack;

public class MarkProgressBar extends ProgressBar {

    private Paint paint;
    /**
     * A stack, so removeLastMark undoes the most recently pushed mark first.
     */
    private Stack<IntPair> marks = new Stack<>();
    /**
     * Drawn apart from the stack; removeLastMark never clears it.
     */
    private IntPair fixedMark;

    public MarkProgressBar(Context context) {
        super(context);
    }

    public MarkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarks(canvas);
    }

    /******************************************************************************
     ******************************  Draw Marks **********************************
     ******************************************************************************/

    private void drawMarks(Canvas canvas) {
        if (fixedMark == null && marks.isEmpty()) {
            return;
        }
        // Saving and restoring to this count leaves the canvas state as it was for later drawing.
        int i = canvas.save();

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(5);
        }
        int width = getWidth();
        int max = getMax();
        int height = getHeight();
        if (fixedMark != null) {
            paint.setColor(fixedMark.second);
            // The position is scaled in integer math before becoming a float, so it is truncated:
            // a mark at 30 with width 200 and max 100 lands at x 60.
            float pos = fixedMark.first * width / max;
            canvas.drawLine(pos, 0, pos, height, paint);
        }
        // Pushed marks are drawn after the fixed mark, so they appear over it.
        for (int index = 0; index < marks.size(); index++) {
            IntPair mark = marks.get(index);
            paint.setColor(mark.second);
            float pos = mark.first * width / max;
            canvas.drawLine(pos, 0, pos, height, paint);
        }
        canvas.restoreToCount(i);
    }

    public void addMark(int pos) {
        pushMark(pos, Color.BLACK);
    }

    public void pushMark(int pos, int color) {
        marks.push(new IntPair(pos, color));
        postInvalidate();
    }

    public void setFixedMark(int pos) {
        setFixedMark(pos, Color.BLACK);
    }

    public void setFixedMark(int pos, int color) {
        fixedMark = new IntPair(pos, color);
        postInvalidate();
    }

    public void removeLastMark() {
        if (!marks.isEmpty()) {
            marks.pop();
            // Progress moves back to the new top mark; for example, popping 70 with 40 beneath it
            // sets progress to 40, or to 0 once the stack is empty.
            setProgress(marks.isEmpty() ? 0 : marks.peek().first);
        }
    }

    public int getMarkCount() {
        return marks.size();
    }

}
