/*
 * Draws a crop rectangle over the view and lets the user drag it or resize it by its corners.
 * clip() enters the clipping state and builds the rectangle, its limit and four square corner
 * handles. onTouchEvent picks the touched target with getActiveRect and routes each delta to
 * handleMoveRect or handleScaleRect, which keep the handles and clipRect in step and call
 * invalidate. onDraw darkens everything outside clipRect; finishClip freezes the rectangle and
 * returns a copy, while cancelClip hides it.
 */
package com.xh.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xh.widget.R;

public class ClipView extends View {
    /**
     * NONE draws nothing and passes touches to View; CLIPPING draws handles and allows editing;
     * CLIPPED draws only the dark cover, and the next UP returns to CLIPPING.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CLIPPING = 1;
    private static final int STATE_CLIPPED = 2;

    /**
     * ACTION_R is half the side of each square touch handle, so handles are 100 px wide and a clip
     * side never shrinks below 100; VIEW_R is the radius of the dot drawn for a handle.
     */
    private static final float ACTION_R = 50;
    private static final float VIEW_R = 20;

    private int state = STATE_NONE;

    /**
     * clipRect spans the centres of the four handles; resizing moves handles first and then
     * rebuilds clipRect from the tlRect and brRect centres.
     */
    private RectF clipRect;
    private RectF tlRect;
    private RectF trRect;
    private RectF blRect;
    private RectF brRect;
    /**
     * Bounds for clipRect when moving and for handle centres when resizing.
     */
    private RectF limitRect;
    /**
     * Target chosen at DOWN: clipRect itself for a move, a corner handle for a resize, or null
     * when the touch missed them all.
     */
    private RectF activeRect;

    private Paint actionPaint;
    private int colorCover;
    private int colorAction;

    /**
     * 0 means free resizing; otherwise width divided by height, e.g. 16/9f.
     */
    private float proportion = 0;

    private float lastEX;
    private float lastEY;

    public ClipView(Context context) {
        super(context);
        init(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        actionPaint = new Paint();
        actionPaint.setAntiAlias(true);
        actionPaint.setStrokeWidth(3);
        actionPaint.setStyle(Paint.Style.FILL);

        // Mostly opaque black with alpha 0xCF, used for the area outside the crop.
        colorCover = Color.argb(0xCF, 0, 0, 0);
        colorAction = context.getResources().getColor(R.color.colorAction);
    }

    /**
     * @param rect       init rect for clipping
     * @param limit      limit for clipping,if null, limit max {@link #getWidth()} and {@link #getHeight()}
     * @param proportion 0 free, W : H
     */
    public void clip(RectF rect, RectF limit, float proportion) {
        state = STATE_CLIPPING;

        // clipRect is reused across calls, but the handle rects are rebuilt from its corners.
        if(clipRect == null) {
            clipRect = new RectF(rect);
        }else {
            clipRect.set(rect);
        }

        if(limitRect == null) {
            limitRect = new RectF();
        }

        this.proportion = proportion;

        // A null limit uses the current view size, so calling this before layout gives a 0x0
        // limit.
        if (limit == null) {
            limitRect.set(0, 0, getWidth(), getHeight());
        } else {
            limitRect.set(limit);
        }

        tlRect = getActionRect(clipRect.left, clipRect.top);
        trRect = getActionRect(clipRect.right, clipRect.top);
        blRect = getActionRect(clipRect.left, clipRect.bottom);
        brRect = getActionRect(clipRect.right, clipRect.bottom);

        invalidate();
    }

    public void cancelClip() {
        state = STATE_NONE;
        invalidate();
    }

    public RectF finishClip() {
        state = STATE_CLIPPED;
        invalidate();
        // A copy, so later drags do not alter the returned rectangle.
        return new RectF(clipRect);
    }

    public boolean inClipping() {
        return state == STATE_CLIPPING;
    }

    private RectF getActionRect(float cx, float cy) {
        return new RectF(cx - ACTION_R, cy - ACTION_R, cx + ACTION_R, cy + ACTION_R);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == STATE_NONE) {
            return super.onTouchEvent(event);

        } else if (state == STATE_CLIPPED) {
            // In CLIPPED every event is consumed; lifting the finger re-enters editing.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                state = STATE_CLIPPING;
                invalidate();
            }

            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastEX = event.getX();
                lastEY = event.getY();
                // Only the DOWN position decides the target for the whole gesture.
                activeRect = getActiveRect(lastEX, lastEY);
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeRect != null) {
                    float x = event.getX();
                    float y = event.getY();
                    if (activeRect == clipRect) {
                        handleMoveRect(x - lastEX, y - lastEY);
                        lastEX = x;
                        lastEY = y;
                    } else {
                        handleScaleRect(activeRect, x - lastEX, y - lastEY);
                        lastEX = x;
                        lastEY = y;
                    }
                }
                break;
        }

        // Returning false at DOWN when nothing was hit means Android sends no further events of
        // that gesture to this view.
        return (activeRect != null);
    }

    private RectF getActiveRect(float x, float y) {
        // Among rects containing the point the one with the nearest centre wins, ties going to the
        // earlier entry; with clip 100..500, a touch at (120,120) is 800 from tlRect's centre
        // squared but 64800 from clipRect's, so the handle is chosen.
        RectF[] rects = {clipRect, tlRect, trRect, blRect, brRect};

        float minR = Float.MAX_VALUE;
        RectF result = null;

        for (int i = 0; i < rects.length; i++) {
            if (rects[i].contains(x, y)) {
                float tempR = getDistanceSquare(rects[i], x, y);
                if (tempR < minR) {
                    result = rects[i];
                    minR = tempR;
                }
            }
        }

        return result;
    }

    /**
     * Squared distance is enough for comparing and avoids a square root.
     */
    private float getDistanceSquare(RectF rect, float x, float y) {
        float dx = rect.centerX() - x;
        float dy = rect.centerY() - y;

        return dx * dx + dy * dy;
    }

    // move the whole clip rect
    private void handleMoveRect(float dx, float dy) {
        // Each axis delta is shortened so clipRect stays inside limitRect: right 480, limit 500
        // and dx 50 give dx 20.
        if (dx > 0 && clipRect.right + dx > limitRect.right) {
            dx = limitRect.right - clipRect.right;
        } else if (dx < 0 && clipRect.left + dx < limitRect.left) {
            dx = limitRect.left - clipRect.left;
        }

        if (dy > 0 && clipRect.bottom + dy > limitRect.bottom) {
            dy = limitRect.bottom - clipRect.bottom;
        } else if (dy < 0 && clipRect.top + dy < limitRect.top) {
            dy = limitRect.top - clipRect.top;
        }

        // Skips offsets and redraw when both axes are already pinned at the limit.
        if (dx == 0 && dy == 0) {
            return;
        }

        // clipRect and all four handles shift together so the handles stay on the corners.
        clipRect.offset(dx, dy);
        tlRect.offset(dx, dy);
        trRect.offset(dx, dy);
        blRect.offset(dx, dy);
        brRect.offset(dx, dy);

        invalidate();
    }

    // resize the clip rect by dragging one of its corners
    private void handleScaleRect(RectF action, float dx, float dy) {
        // Each corner branch runs the same steps: clamp dx against the handle across the width and
        // against the limit, derive dy from the ratio, clamp dy the same way, and re-derive dx if
        // dy was clamped so the ratio holds.
        if (action == tlRect) {
            float cx = tlRect.centerX();
            float cy = tlRect.centerY();

            // Stops the top-left handle's right side at the top-right handle's left side, keeping
            // the clip at least 2*ACTION_R wide.
            if (dx > 0 && tlRect.right + dx > trRect.left) {
                dx = trRect.left - tlRect.right;
            } else if (dx < 0 && cx + dx < limitRect.left) {
                dx = limitRect.left - cx;
            }

            if (proportion > 0) {
                // With ratio 16/9, dragging the top-left corner right by 16 moves it down by 9,
                // shrinking both sides together.
                dy = dx / proportion;
            }


            boolean tempLimitDy = false;

            if (dy > 0 && tlRect.bottom + dy > blRect.top) {
                dy = blRect.top - tlRect.bottom;
                tempLimitDy = true;

            } else if (dy < 0 && cy + dy < limitRect.top) {
                dy = limitRect.top - cy;
                tempLimitDy = true;
            }

            if (tempLimitDy && proportion > 0) {
                dx = dy * proportion;
            }

            if (dx == 0 && dy == 0) {
                return;
            }

            // The dragged handle moves on both axes, the two handles sharing an edge with it move
            // on one axis each, and the opposite corner stays put.
            tlRect.offset(dx, dy);
            trRect.offset(0, dy);
            blRect.offset(dx, 0);
            clipRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());

        } else if (action == trRect) {
            float cx = trRect.centerX();
            float cy = trRect.centerY();

            if (dx < 0 && trRect.left + dx < tlRect.right) {
                dx = tlRect.right - trRect.left;
            } else if (dx > 0 && cx + dx > limitRect.right) {
                dx = limitRect.right - cx;
            }

            if (proportion > 0) {
                // The sign flips for this corner: moving the top-right corner right must move it
                // up for the box to grow on both sides.
                dy = -dx / proportion;
            }

            boolean tempLimitDy = false;

            if (dy > 0 && trRect.bottom + dy > brRect.top) {
                dy = brRect.top - trRect.bottom;
                tempLimitDy = true;

            } else if (dy < 0 && cy + dy < limitRect.top) {
                dy = limitRect.top - cy;
                tempLimitDy = true;
            }

            if (tempLimitDy && proportion > 0) {
                dx = -dy * proportion;
            }

            if (dx == 0 && dy == 0) {
                return;
            }

            tlRect.offset(0, dy);
            trRect.offset(dx, dy);
            brRect.offset(dx, 0);
            clipRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());


        } else if (action == blRect) {
            float cx = blRect.centerX();
            float cy = blRect.centerY();

            if (dx > 0 && blRect.right + dx > brRect.left) {
                dx = brRect.left - blRect.right;
            } else if (dx < 0 && cx + dx < limitRect.left) {
                dx = limitRect.left - cx;
            }

            if (proportion > 0) {
                // Moving the bottom-left corner left must move it down, hence the negated delta.
                dy = -dx / proportion;
            }

            boolean tempLimitDy = false;

            if (dy < 0 && blRect.top + dy < tlRect.bottom) {
                dy = tlRect.bottom - blRect.top;
                tempLimitDy = true;

            } else if (dy > 0 && cy + dy > limitRect.bottom) {
                dy = limitRect.bottom - cy;
                tempLimitDy = true;
            }

            if (tempLimitDy && proportion > 0) {
                dx = -dy * proportion;
            }

            if (dx == 0 && dy == 0) {
                return;
            }

            tlRect.offset(dx, 0);
            blRect.offset(dx, dy);
            brRect.offset(0, dy);
            clipRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());


        } else if (action == brRect) {
            float cx = brRect.centerX();
            float cy = brRect.centerY();

            if (dx < 0 && brRect.left + dx < blRect.right) {
                dx = blRect.right - brRect.left;
            } else if (dx > 0 && cx + dx > limitRect.right) {
                dx = limitRect.right - cx;
            }

            if (proportion > 0) {
                // The bottom-right corner grows right and down together, so dx and dy share a sign
                // as for the top-left corner.
                dy = dx / proportion;
            }

            boolean tempLimitDy = false;

            if (dy < 0 && brRect.top + dy < trRect.bottom) {
                dy = trRect.bottom - brRect.top;
                tempLimitDy = true;

            } else if (dy > 0 && cy + dy > limitRect.bottom) {
                dy = limitRect.bottom - cy;
                tempLimitDy = true;
            }

            if (tempLimitDy && proportion > 0) {
                dx = dy * proportion;
            }

            if (dx == 0 && dy == 0) {
                return;
            }

            trRect.offset(dx, 0);
            blRect.offset(0, dy);
            brRect.offset(dx, dy);
            clipRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        }

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn outside a clip session.
        if (state == STATE_NONE) {
            return;
        }

        canvas.save();
        actionPaint.setColor(colorCover);

        // Four bands cover the areas above, left of, right of and below clipRect, leaving the crop
        // area clear without a clipping path.
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        canvas.drawRect(0, 0, w, clipRect.top, actionPaint);
        canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, actionPaint);
        canvas.drawRect(clipRect.right, clipRect.top, w, clipRect.bottom, actionPaint);
        canvas.drawRect(0, clipRect.bottom, w, h, actionPaint);

        // Handles are drawn only while editing, as dots of VIEW_R, though their touch area is the
        // larger ACTION_R square.
        if (state == STATE_CLIPPING) {
            // draw corner
            actionPaint.setColor(colorAction);

            canvas.drawCircle(tlRect.centerX(), tlRect.centerY(), VIEW_R, actionPaint);

            canvas.drawCircle(trRect.centerX(), trRect.centerY(), VIEW_R, actionPaint);

            canvas.drawCircle(blRect.centerX(), blRect.centerY(), VIEW_R, actionPaint);

            canvas.drawCircle(brRect.centerX(), brRect.centerY(), VIEW_R, actionPaint);
        }

        canvas.restore();
    }
}
