/*
 * Draws a rotatable selection frame over a bound preview, with four corner handles and a rotation
 * handle above it, and turns single-finger drags into move, symmetric scale and rotate edits
 * reported to a listener. bindPreView must run first: it reads the preview's bounds and rotation,
 * builds the square hit areas and calls onTransformStart. Until then, or after clearPreView,
 * touches fall to the default View handling and nothing is drawn. On touch down the touched area
 * is chosen once and kept in activeRect for the gesture. Body touches are also forwarded to the
 * preview, and a quick down/up on the body reports onTap.
 */
package com.xh.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xh.widget.R;

public class DragBoundsView extends View implements Handler.Callback {

    /**
     * onMoved and onScaled receive the live preRect field itself, so a listener sees later edits
     * to it unless it copies the values.
     */
    public interface OnTransformListener {

        void onTransformStart(PreView preView);

        void onScaled(PreView preView, RectF rect);

        void onMoved(PreView preView, RectF rect);

        void onRotated(PreView preView, float rotation);

        void onTransformCompleted(PreView preView);

    }

    /**
     * The framed content: it supplies the starting bounds and rotation, says whether rotation is
     * allowed, and receives forwarded body touches and taps.
     */
    public interface PreView {

        float getRotation();

        void getPreBounds(RectF rect);

        boolean canRotate();

        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event);

        void onTouchUp(MotionEvent event);

        void onTap();

    }

    private static final int MSG_PRE_TAP = 1;
    /**
     * Half the side of each handle's square hit area, so every hit area is 100 by 100 px, much
     * larger than the drawn circle of radius VIEW_R.
     */
    private static final int ACTION_R = 50;
    private static final int VIEW_R = 20;
    /**
     * An up arriving within this many milliseconds of a body down counts as a tap.
     */
    private static final long TAP_TIME_OUT = ViewConfiguration.getTapTimeout();

    public DragBoundsView(Context context) {
        super(context);
        init(context);
    }

    public DragBoundsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Paint actionPaint;
    private RectF preRect;
    private RectF tlRect;
    private RectF trRect;
    private RectF blRect;
    private RectF brRect;
    private RectF rotateRect;
    private PreView preView;
    private OnTransformListener transformListener;
    private Handler mEventHandler;
    /**
     * Compared by identity with the other rects to pick the gesture; null means the down hit no
     * area.
     */
    private RectF activeRect;
    private float actionRotation;
    private boolean isPreTap;
    /**
     * Center and sin/cos snapshot taken on down and reused for every move of that gesture;
     * symmetric scaling keeps the center fixed, so the snapshot stays valid.
     */
    private float centerX;
    private float centerY;
    private float lastEX;
    private float lastEY;
    private float lastRX;
    private float lastRY;
    private double sinRotation;
    private double cosRotation;

    private void init(Context context) {
        actionPaint = new Paint();
        actionPaint.setAntiAlias(true);
        actionPaint.setStrokeWidth(3);
        actionPaint.setStyle(Paint.Style.STROKE);
        actionPaint.setColor(context.getResources().getColor(R.color.colorAction));

        // Runs on the main looper, the thread that delivers touches, so the tap flag is read and
        // cleared on one thread.
        mEventHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The tap window has elapsed, so a later up is no longer a tap.
        if (msg.what == MSG_PRE_TAP) {
            isPreTap = false;
        }
        return true;
    }

    public void bindPreView(PreView view, OnTransformListener listener) {
        this.preView = view;
        this.transformListener = listener;
        // The listener is called directly here, so it must be non-null.
        transformListener.onTransformStart(preView);

        preRect = new RectF();
        preView.getPreBounds(preRect);
        // Each handle is centered on its corner; a top-left corner at (10,20) gives the hit area
        // (-40,-30,60,70).
        tlRect = getActionRect(preRect.left, preRect.top);
        trRect = getActionRect(preRect.right, preRect.top);
        blRect = getActionRect(preRect.left, preRect.bottom);
        brRect = getActionRect(preRect.right, preRect.bottom);

        actionRotation = view.getRotation();

        // The rotation handle sits 100 px above the midpoint of the top edge and is rebuilt after
        // every move or scale.
        rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        invalidate();
    }

    public boolean hasPreView(View view) {
        return preView != null && preView == view;
    }

    /**
     * Only the references are dropped; the rects stay, but onTouchEvent and onDraw ignore them
     * while preView is null.
     */
    public void clearPreView() {
        preView = null;
        transformListener = null;
        invalidate();
    }

    private RectF getActionRect(float x, float y) {
        return new RectF(x - ACTION_R, y - ACTION_R, x + ACTION_R, y + ACTION_R);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (preView == null) {
            return super.onTouchEvent(event);
        }

        // Only plain down, move and up are handled; any other action just reaches the return
        // below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float ex = event.getX();
                final float ey = event.getY();
                lastEX = ex;
                lastEY = ey;

                centerX = preRect.centerX();
                centerY = preRect.centerY();
                double r = Math.toRadians(actionRotation);
                sinRotation = Math.sin(r);
                cosRotation = Math.cos(r);
                // Undoes the frame's rotation so the touch can be tested against the axis-aligned
                // rects. At 90 degrees, a point 10 px right of the center maps to 10 px above it,
                // onto the unrotated top edge.
                lastRX = rotateX(ex, ey, centerX, centerY, sinRotation, cosRotation);
                lastRY = rotateY(ex, ey, centerX, centerY, sinRotation, cosRotation);

                activeRect = getActiveRect(lastRX, lastRY);

                dispatchDownEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeRect == null) {
                    break;
                }
                float tex = event.getX();
                float tey = event.getY();

                // Rotation uses raw screen coordinates because the angle is measured directly
                // around the frame center.
                if (activeRect == rotateRect) {
                    handleRotateRect(tex, tey);
                } else if (activeRect == preRect) {
                    // Moves use screen deltas, so the frame follows the finger whatever its
                    // rotation.
                    handleMoveRect(tex - lastEX, tey - lastEY);
                    lastEX = tex;
                    lastEY = tey;
                    dispatchMoveEvent(event);
                } else {
                    // Scale deltas are taken in the frame's unrotated space, so dragging a corner
                    // stretches the frame along its own axes.
                    float trx = rotateX(tex, tey, centerX, centerY, sinRotation,
                            cosRotation);
                    float try_ = rotateY(tex, tey, centerX, centerY, sinRotation,
                            cosRotation);
                    handleScaleRect(activeRect, trx - lastRX, try_ - lastRY);
                    lastRX = trx;
                    lastRY = try_;
                }
                break;
            case MotionEvent.ACTION_UP:
                dispatchUpEvent(event);
                break;
        }

        // Returning false on down stops the view from getting the rest of that gesture.
        return activeRect != null;
    }

    private void dispatchDownEvent(MotionEvent event) {
        // Drops any pending tap timeout left from an earlier gesture.
        mEventHandler.removeMessages(MSG_PRE_TAP);
        isPreTap = false;

        // A down outside every area ends the session by reporting onTransformCompleted; the
        // preview stays bound.
        if (activeRect == null) {
            transformListener.onTransformCompleted(preView);
        }

        if (activeRect == preRect && preView != null) {
            preView.onTouchDown(event);
            // Stays true until the delayed message clears it, so only an up within TAP_TIME_OUT
            // produces onTap.
            isPreTap = true;
            mEventHandler.sendEmptyMessageDelayed(MSG_PRE_TAP, TAP_TIME_OUT);
        }
    }

    private void dispatchMoveEvent(MotionEvent event) {
        if (preView != null) {
            preView.onTouchMove(event);
        }
    }

    private void dispatchUpEvent(MotionEvent event) {
        if (activeRect == preRect && preView != null) {
            preView.onTouchUp(event);

            if (isPreTap) {
                preView.onTap();
            }
        }
    }

    private RectF getActiveRect(float ex, float ey) {
        // The rotation handle is checked first and wins any overlap; if rotation is not allowed,
        // dragging it moves the frame instead.
        if (rotateRect.contains(ex, ey)) {
            return preView.canRotate() ? rotateRect : preRect;
        }

        // Among the areas that contain the point, the nearest center wins. For a frame
        // (0,0,400,400) and a touch at (10,10), tlRect's distance squared is 200 and preRect's is
        // 72200, so the corner handle is chosen.
        RectF minRect = null;
        float minDst = Float.MAX_VALUE;
        RectF[] rects = new RectF[]{preRect, tlRect, trRect, blRect, brRect};
        for (int i = 0; i < rects.length; i++) {
            if (rects[i].contains(ex, ey)) {
                float dst = getDistanceSquare(rects[i], ex, ey);
                if (dst < minDst) {
                    minRect = rects[i];
                    minDst = dst;
                }
            }
        }

        return minRect;
    }

    /**
     * Squared distance keeps the same ordering without a square root.
     */
    private float getDistanceSquare(RectF rectF, float x, float y) {
        float dx = rectF.centerX() - x;
        float dy = rectF.centerY() - y;
        return dx * dx + dy * dy;
    }

    private void handleRotateRect(float ex, float ey) {
        // atan2(dx, -dy) measures the clockwise angle from straight up: a finger directly above
        // gives 0 and one to the right gives 90, matching canvas.rotate. The result stays within
        // -180 to 180.
        double radian = Math.atan2(ex - preRect.centerX(), preRect
                .centerY() - ey);
        actionRotation = (float) (Math.toDegrees(radian) % 360);

        invalidate();
        transformListener.onRotated(preView, actionRotation);
    }

    /**
     * All handles shift by the same screen delta, and the rotation handle is rebuilt from the new
     * top edge.
     */
    private void handleMoveRect(float dx, float dy) {
        preRect.offset(dx, dy);
        tlRect.offset(dx, dy);
        trRect.offset(dx, dy);
        blRect.offset(dx, dy);
        brRect.offset(dx, dy);
        rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);

        invalidate();
        transformListener.onMoved(preView, preRect);
    }

    /**
     * The dragged corner moves by (dx,dy) and the others mirror it, so the frame resizes around a
     * fixed center. Dragging tl of (100,100,300,300) by (-10,-5) gives (90,95,310,305), still
     * centered at (200,200).
     */
    private void handleScaleRect(RectF actionRect, float dx, float dy) {
        if (actionRect == tlRect) {
            // An inward step that would push this handle past its neighbour is dropped entirely
            // for that axis, so the frame stops shrinking once its side nears the 100 px span of
            // two handles.
            dx = dx > 0 && tlRect.right + dx > trRect.left ? 0 : dx;
            dy = dy > 0 && tlRect.bottom + dy > blRect.top ? 0 : dy;

            tlRect.offset(dx, dy);
            trRect.offset(-dx, dy);
            blRect.offset(dx, -dy);
            brRect.offset(-dx, -dy);
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(),
                    brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        } else if (actionRect == trRect) {
            // The same clamp as for the top-left corner, with the signs mirrored for this corner's
            // inward directions.
            dx = dx < 0 && trRect.left + dx < tlRect.right ? 0 : dx;
            dy = dy > 0 && trRect.bottom + dy > brRect.top ? 0 : dy;

            tlRect.offset(-dx, dy);
            trRect.offset(dx, dy);
            blRect.offset(-dx, -dy);
            brRect.offset(dx, -dy);
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(),
                    brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);

        } else if (actionRect == blRect) {
            dx = dx > 0 && blRect.right + dx > brRect.left ? 0 : dx;
            dy = dy < 0 && blRect.top + dy < tlRect.bottom ? 0 : dy;

            tlRect.offset(dx, -dy);
            trRect.offset(-dx, -dy);
            blRect.offset(dx, dy);
            brRect.offset(-dx, dy);
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(),
                    brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);

        } else if (actionRect == brRect) {
            dx = dx < 0 && brRect.left + dx < blRect.right ? 0 : dx;
            dy = dy < 0 && brRect.top + dy < trRect.bottom ? 0 : dy;

            tlRect.offset(-dx, -dy);
            trRect.offset(dx, -dy);
            blRect.offset(-dx, dy);
            brRect.offset(dx, dy);
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(),
                    brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        }

        invalidate();
        transformListener.onScaled(preView, preRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (preView == null) {
            return;
        }

        // The canvas is rotated about the frame center, so shapes drawn in unrotated coordinates
        // appear at actionRotation, the inverse of the mapping used for touches.
        canvas.save();

        final float cx = preRect.centerX();
        final float cy = preRect.centerY();
        canvas.translate(cx, cy);
        canvas.rotate(actionRotation);
        canvas.translate(-cx, -cy);

        // One paint serves both: a stroked outline for the frame and filled circles for the
        // handles.
        actionPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(preRect, actionPaint);

        actionPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(tlRect.centerX(), tlRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(trRect.centerX(), trRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(blRect.centerX(), blRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(brRect.centerX(), brRect.centerY(), VIEW_R, actionPaint);

        float tpRX = rotateRect.centerX();
        float tpRY = rotateRect.centerY();
        // Connects the rotation handle to the midpoint of the frame's top edge.
        canvas.drawLine(tpRX, tpRY, cx, preRect.top, actionPaint);
        canvas.drawCircle(tpRX, tpRY, VIEW_R, actionPaint);

        canvas.restore();
    }

    // 逆时针
    private float rotateX(float x, float y, float rotateX, float rotateY,
                          double sinVal, double cosVal) {
        // Rotates the point by minus the given angle about (rotateX, rotateY), the inverse of
        // canvas.rotate with that angle.
        return (float) (rotateX + (x - rotateX) * cosVal + (y - rotateY) * sinVal);
    }

    private float rotateY(float x, float y, float rotateX, float rotateY,
                          double sinVal, double cosVal) {
        // The y partner of rotateX; both must receive the same sin/cos pair.
        return (float) (rotateY + (y - rotateY) * cosVal - (x - rotateX) * sinVal);
    }
}
