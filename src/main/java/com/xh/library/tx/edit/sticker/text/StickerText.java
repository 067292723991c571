/*
 * A TextView used as a text sticker: it holds a start and end time, resizes its font so the
 * longest line fills its width whenever its size changes, and can render itself to a bitmap turned
 * by its current rotation. Touch handling goes to one tap listener: onTouchEvent consumes an event
 * only when that listener is set and its onStickerTouch returns true, and onTap forwards to the
 * same listener.
 */
package com.xh.library.tx.edit.sticker.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.xh.widget.image.StickerView;

public class StickerText extends TextView implements StickerView.PreView {

    public StickerText(Context context) {
        super(context);
        setup();
    }

    public StickerText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        setFocusable(false);
    }

    private long timeStart;
    private long timeEnd;

    /**
     * Returns true only when the stored value actually changed; an equal value leaves state
     * untouched and returns false. setTimeEnd follows the same rule.
     */
    public boolean setTimeStart(long timeStart) {
        if (this.timeStart == timeStart) {
            return false;
        }
        this.timeStart = timeStart;
        return true;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public boolean setTimeEnd(long timeEnd) {
        if (this.timeEnd == timeEnd) {
            return false;
        }
        this.timeEnd = timeEnd;
        return true;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    /**
     * Returns null for empty text or a view not yet laid out. With no rotation the result is the
     * view's own drawing cache, not a copy.
     */
    public Bitmap getTextBitmap() {
        if (TextUtils.isEmpty(getText()) || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache();
        float rotation = getRotation();
        if (rotation != 0f && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            // When rotated, the cache is copied through a rotation matrix; the cache is destroyed
            // only if createBitmap produced a new bitmap, so the returned bitmap is never the
            // destroyed one.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotatedBitmap != bitmap) {
                destroyDrawingCache();
            }
            return rotatedBitmap;
        } else {
            return bitmap;
        }
    }

    public void setVisibilityAsyn(int visibility) {
        StickerVisibilityTask task = new StickerVisibilityTask(this, visibility);
        // post queues the task on the view's UI-thread message queue, so the visibility change
        // happens later, not during this call.
        post(task);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        String text = getText().toString();
        if (text.length() > 0) {
            // The count is characters, not lines: for "ab\ncdef" at width 200, the longest line
            // has 4 characters, giving 50px text. Text whose first character is a newline skips
            // the split and uses the whole length.
            int maxLineCount = text.length();
            if (text.indexOf('\n') > 0) {
                String[] lines = text.split("\n");
                maxLineCount = -1;
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].length() > maxLineCount) {
                        maxLineCount = lines[i].length();
                    }
                }
            }
            // the longest line fills the view width
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) w / maxLineCount);
        }
    }

    @Override
    public int getPreWidth() {
        return 0;
    }

    @Override
    public int getPreHeight() {
        return 0;
    }

    @Override
    public void getPreBounds(RectF bounds) {
        bounds.set(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    @Override
    public void onTouchDown(MotionEvent e) {

    }

    @Override
    public void onTouchMove(MotionEvent e) {

    }

    @Override
    public void onTouchUp(MotionEvent e) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tapListener != null && tapListener.onStickerTouch(this);
    }

    @Override
    public void onTap() {
        if (tapListener != null) {
            tapListener.onStickerTap(this);
        }
    }

    private StickerTapListener tapListener;

    public void setOnTapListener(StickerTapListener listener) {
        this.tapListener = listener;
    }
}
