/*
 * Draws an editing frame over a bound PreView and turns single-finger touches into move,
 * corner-scale and rotate gestures, reporting each step to an OnTransformListener. bindPreView
 * copies the preview's bounds and rotation into preRect, four corner handle squares and a rotate
 * handle, which this view then keeps and updates; onDraw paints them rotated about preRect's
 * center. On ACTION_DOWN the touch is mapped back into the unrotated frame to pick a handle, MOVE
 * edits the rectangles, and UP checks for a drop onto the delete icon and forwards up and tap
 * events to the preview. bindPreView must run before touches or drawing are handled.
 */
package com.xh.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class StickerView extends View implements Handler.Callback {
    /**
     * Lower bound for the delete icon's size factor in adjustDeleteScale, so once scaling applies
     * the icon never drops below half its bitmap size.
     */
    private static final float MIN_DELETE_SCALE = 0.5F;

    private PreView preView;
    private OnTransformListener transformListener;
    private Paint actionPaint;

    /**
     * Frame of the preview in unrotated coordinates; the corner handles are ACTION_R half-side
     * squares centered on its corners and rotateRect sits 2 * ACTION_R above its top center, all
     * kept in step by the handle methods.
     */
    private RectF preRect;
    private RectF tlRect;
    private RectF trRect;
    private RectF blRect;
    private RectF brRect;
    private RectF rotateRect;
    /**
     * Rotation in degrees used both for drawing the frame and for mapping touches; read from the
     * preview on bind and replaced by handleRotateRect.
     */
    private float actionRotation;

    /**
     * Pivot and trig values frozen at ACTION_DOWN, so every MOVE of one gesture maps points
     * through the same inverse rotation even while preRect changes.
     */
    private float centerX;
    private float centerY;
    private double sinRotation;
    private double cosRotation;

    /**
     * lastEX and lastEY hold the previous raw touch point for moving the frame; lastRX and lastRY
     * hold it in the unrotated frame for corner scaling.
     */
    private float lastEX;
    private float lastEY;
    private float lastRX;
    private float lastRY;

    /**
     * Handle chosen at ACTION_DOWN, compared by identity with the rect fields; null means the
     * press hit nothing and MOVE does nothing.
     */
    private RectF activeRect;

    /**
     * VIEW_R is the drawn radius of a handle dot, ACTION_R the half side of its larger touch
     * square.
     */
    private static final int VIEW_R = 20;
    private static final int ACTION_R = 50;

    private Bitmap delete;
    private RectF deleteRect;

    /**
     * True from a DOWN on the frame body until the tap timeout message arrives; if still true at
     * UP the press counts as a tap.
     */
    private boolean isPreTap;

    private static final long TAP_TIME_OUT = ViewConfiguration.getTapTimeout();
    private static final int MSG_PRE_TAP = 1;
    private Handler mEventHandler;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        actionPaint = new Paint();
        actionPaint.setAntiAlias(true);
        actionPaint.setStrokeWidth(3F);
        actionPaint.setStyle(Paint.Style.STROKE);
        actionPaint.setColor(context.getResources().getColor(R.color.colorAction));
        // Timeout messages come back to handleMessage on the main thread.
        mEventHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PRE_TAP) {
            // The tap window has passed, so the next UP will not call onTap.
            isPreTap = false;
        }
        return true;
    }

    public void bindPreView(PreView preView,
                            OnTransformListener transformListener) {
        this.preView = preView;
        this.transformListener = transformListener;
        this.transformListener.onTransformStart(this.preView);

        preRect = new RectF();

        preView.getPreBounds(preRect);

        tlRect = getActionRect(preRect.left, preRect.top);
        trRect = getActionRect(preRect.right, preRect.top);
        blRect = getActionRect(preRect.left, preRect.bottom);
        brRect = getActionRect(preRect.right, preRect.bottom);

        actionRotation = preView.getRotation();
        // With top 300 and center x 200, the rotate handle is a 100-wide square centered at (200,
        // 200).
        rotateRect = getActionRect(preRect.centerX(),
                preRect.top - 2 * ACTION_R);

        // The delete icon is decoded and placed once, horizontally centered with its top half its
        // own height below the view's top, using the width at the first bind; later binds reuse
        // it.
        if (delete == null) {
            delete = BitmapFactory.decodeResource(getResources(),
                    R.drawable.wic_delete_in);
            float right = getWidth();
            float deleteDx = (right - delete.getWidth()) / 2F;
            float deleteDy = delete.getHeight() / 2F;
            deleteRect = new RectF(deleteDx, deleteDy, deleteDx + delete.getWidth(),
                    deleteDy + delete.getHeight());
        }

        // Resizes the icon in case the new frame already starts near it.
        adjustDeleteScale(preRect);

        invalidate();
    }

    public boolean hasPreView(View v) {
        return preView != null && preView == v;
    }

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
        // Without a bound preview the view behaves as a plain View.
        if (preView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                lastEX = x;
                lastEY = y;

                // Freeze the pivot and rotation for the whole gesture.
                centerX = preRect.centerX();
                centerY = preRect.centerY();
                double rotation = Math.toRadians(actionRotation);
                sinRotation = Math.sin(rotation);
                cosRotation = Math.cos(rotation);

                // Undo the frame's rotation so the hit test can use the axis-aligned handle rects.
                lastRX = rotateX(x, y, centerX, centerY, sinRotation, cosRotation);
                lastRY = rotateY(x, y, centerX, centerY, sinRotation, cosRotation);
                //获取有效区域
                activeRect = getActiveRect(lastRX, lastRY);

                dispatchDownEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeRect == null) {
                    break;
                }
                x = event.getX();
                y = event.getY();

                // Rotation uses raw coordinates because the angle is measured around the center on
                // screen.
                if (activeRect == rotateRect) {
                    handleRotateRect(x, y);
                } else {
                    if (activeRect == preRect) {
                        // Raw screen deltas suffice here: rotation is about the center, so
                        // shifting the unrotated frame shifts the drawn frame by the same amount.
                        handleMoveRect(x - lastEX, y - lastEY);
                        lastEX = x;
                        lastEY = y;

                        dispatchMoveEvent(event);
                    } else {
                        float dx, dy;
                        // Corner drags are measured in the unrotated frame so the delta lines up
                        // with the frame's own axes.
                        float rx = rotateX(x, y, centerX, centerY, sinRotation, cosRotation);
                        float ry = rotateY(x, y, centerX, centerY, sinRotation, cosRotation);

                        dx = rx - lastRX;
                        dy = ry - lastRY;

                        handleScaleRect(activeRect, dx, dy);
                        lastRX = rx;
                        lastRY = ry;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The delete check runs before the up event is forwarded, so a preview cleared
                // here gets no onTouchUp or onTap.
                handleDelete();

                dispatchUpEvent(event);
                break;
            default:
                break;
        }
        // Returning false on DOWN when nothing was hit means this view receives no further events
        // of that gesture.
        return activeRect != null;
    }

    private void dispatchDownEvent(MotionEvent event) {
        // Cancel a pending timeout from an earlier press so it cannot clear this press's flag.
        mEventHandler.removeMessages(MSG_PRE_TAP);
        isPreTap = false;
        if (activeRect == null) {
            // A press outside every handle ends the editing session for the listener.
            transformListener.onTransformCompleted(preView);
        }

        if (activeRect == preRect && preView != null) {
            preView.onTouchDown(event);
            isPreTap = true;
            // An UP within TAP_TIME_OUT ms leaves isPreTap set; movement in between does not clear
            // it.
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

    /**
     * The rotate handle is tested first and falls back to a body drag when the preview cannot
     * rotate; otherwise, among rects containing the point, the one whose center is nearest wins,
     * so a touch inside both the body and a corner square near that corner picks the corner.
     * Returns null when nothing contains the point.
     */
    private RectF getActiveRect(float x, float y) {
        if (rotateRect.contains(x, y)) {
            return preView.canRotate() ? rotateRect : preRect;
        }

        RectF result = null;
        float dis, small = Float.MAX_VALUE;
        RectF[] actions = new RectF[]{
                preRect,
                tlRect,
                trRect,
                blRect,
                brRect
        };
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].contains(x, y)) {
                dis = getDistanceSquare(actions[i], x, y);
                if (dis < small) {
                    small = dis;
                    result = actions[i];
                }
            }
        }
        return result;
    }

    /**
     * Squared distance is enough for comparing, so no square root is taken.
     */
    private float getDistanceSquare(RectF rect, float x, float y) {
        float dx = rect.centerX() - x;
        float dy = rect.centerY() - y;
        return dx * dx + dy * dy;
    }

    /**
     * atan2(dx, dy) with dy measured upward gives 0 degrees for a touch straight above the center
     * and 90 for one directly to its right, matching clockwise canvas rotation; the result is
     * already within -180..180, so the modulo keeps it unchanged.
     */
    private void handleRotateRect(float x, float y) {
        float dx = x - preRect.centerX();
        float dy = preRect.centerY() - y;
        double angle = Math.toDegrees(Math.atan2(dx, dy));
        actionRotation = (float) (angle % 360);
        invalidate();
        transformListener.onRotated(preView, actionRotation);
    }

    private void handleMoveRect(float dx, float dy) {
        preRect.offset(dx, dy);
        tlRect.offset(dx, dy);
        trRect.offset(dx, dy);
        blRect.offset(dx, dy);
        brRect.offset(dx, dy);
        rotateRect = getActionRect(preRect.centerX(),
                preRect.top - 2 * ACTION_R);
        //adjust delete scale
        adjustDeleteScale(preRect);

        invalidate();
        transformListener.onMoved(preView, preRect);
    }

    /**
     * Grows the delete icon as the frame's top nears its bottom: with view height 1000 (half 500),
     * a gap of 100 gives scale 0.8 and a gap of 400 gives 0.2, raised to 0.5. A negative gap or
     * one above half the height leaves the icon as it is. The icon stays centered on its current
     * center.
     */
    private void adjustDeleteScale(RectF preRect) {
        float view_height_half = getHeight() >> 1;
        float dis = preRect.top - deleteRect.bottom;
        if (dis < 0 || dis > view_height_half) {
            return;
        }
        float scale = 1 - dis / view_height_half;
        if (scale < MIN_DELETE_SCALE) {
            scale = MIN_DELETE_SCALE;
        }

        float deleteWidth = delete.getWidth() * scale;
        float deleteHeight = delete.getHeight() * scale;

        deleteWidth /= 2;
        deleteHeight /= 2;
        float deleteDx = deleteRect.centerX();
        float deleteDy = deleteRect.centerY();
        deleteRect.set(deleteDx - deleteWidth, deleteDy - deleteHeight,
                deleteDx + deleteWidth, deleteDy + deleteHeight);
    }

    /**
     * Moves the dragged corner by the delta and the other three by its mirror, so the frame grows
     * or shrinks symmetrically about its fixed center; dragging brRect by (10, 5) makes the frame
     * 20 wider and 10 taller. A delta on one axis is dropped when it would push the dragged handle
     * past its neighbour on that axis. preRect is then rebuilt from the corner centers and the
     * rotate handle repositioned.
     */
    private void handleScaleRect(RectF cActiveRect, float dx, float dy) {
        if (cActiveRect == tlRect) {
            // 比较右侧
            if (dx > 0 && tlRect.right + dx > trRect.left) {
                dx = 0;
            }
            // 比较底部
            if (dy > 0 && tlRect.bottom + dy > blRect.top) {
                dy = 0;
            }
            tlRect.offset(dx, dy);
            trRect.offset(-dx, dy);
            blRect.offset(dx, -dy);
            brRect.offset(-dx, -dy);

            preRect.set(tlRect.centerX(), tlRect.centerY(),
                    brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(),
                    preRect.top - 2 * ACTION_R);
        } else if (cActiveRect == trRect) {
            // 比较左侧
            if (dx < 0 && trRect.left + dx < tlRect.right) {
                dx = 0;
            }
            // 比较底部
            if (dy > 0 && trRect.bottom + dy > brRect.top) {
                dy = 0;
            }
            tlRect.offset(-dx, dy);
            trRect.offset(dx, dy);
            blRect.offset(-dx, -dy);
            brRect.offset(dx, -dy);

            preRect.set(tlRect.centerX(), tlRect.centerY(),
                    brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(),
                    preRect.top - 2 * ACTION_R);
        } else if (cActiveRect == blRect) {
            // 比较右侧
            if (dx > 0 && blRect.right + dx > brRect.left) {
                dx = 0;
            }
            // 比较顶部
            if (dy < 0 && blRect.top + dy < tlRect.bottom) {
                dy = 0;
            }
            tlRect.offset(dx, -dy);
            trRect.offset(-dx, -dy);
            blRect.offset(dx, dy);
            brRect.offset(-dx, dy);

            preRect.set(tlRect.centerX(), tlRect.centerY(),
                    brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(),
                    preRect.top - 2 * ACTION_R);
        } else if (cActiveRect == brRect) {
            // 比较左侧
            if (dx < 0 && brRect.left + dx < blRect.right) {
                dx = 0;
            }
            // 比较顶部
            if (dy < 0 && brRect.top + dy < trRect.bottom) {
                dy = 0;
            }
            tlRect.offset(-dx, -dy);
            trRect.offset(dx, -dy);
            blRect.offset(-dx, dy);
            brRect.offset(dx, dy);

            preRect.set(tlRect.centerX(), tlRect.centerY(),
                    brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(),
                    preRect.top - 2 * ACTION_R);
        }
        invalidate();
        transformListener.onScaled(preView, preRect);
    }

    /**
     * A drop counts as delete when either rect contains the other's center; a false return from
     * onDeleted detaches the preview here.
     */
    private void handleDelete() {
        if (preRect.contains(deleteRect.centerX(), deleteRect.centerY()) ||
                deleteRect.contains(preRect.centerX(), preRect.centerY())) {
            if (!transformListener.onDeleted(preView)) {
                clearPreView();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (preView == null) {
            return;
        }
        // The delete icon is drawn before rotating, so only the frame, handles and rotate line
        // follow actionRotation.
        canvas.save();
        canvas.drawBitmap(delete, null, deleteRect, actionPaint);
        float centerX = preRect.centerX();
        float centerY = preRect.centerY();
        canvas.translate(centerX, centerY);
        canvas.rotate(actionRotation);
        canvas.translate(-centerX, -centerY);
        // Style is set on every draw because the same paint draws the stroked frame and the filled
        // dots.
        actionPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(preRect, actionPaint);
        actionPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(tlRect.centerX(), tlRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(trRect.centerX(), trRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(blRect.centerX(), blRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(brRect.centerX(), brRect.centerY(), VIEW_R, actionPaint);
        float rcX = rotateRect.centerX();
        float rcY = rotateRect.centerY();
        canvas.drawLine(rcX, rcY, centerX, preRect.top, actionPaint);
        canvas.drawCircle(rcX, rcY, VIEW_R, actionPaint);
        canvas.restore();
    }

    // 将触摸点绕中心 (x2, y2) 反向旋转，映射到未旋转的坐标系
    private float rotateX(float x1, float y1, float x2, float y2, double sin, double cos) {
        x1 -= x2;
        y1 -= y2;
        float x = (float) (x2 + x1 * cos + y1 * sin);
        return x;
    }

    /**
     * With a 90-degree rotation, a touch at (cx + d, cy) maps here to cy - d and through rotateX
     * to cx, straight above the center where the rotate handle sits before rotation.
     */
    private float rotateY(float x1, float y1, float x2, float y2, double sin, double cos) {
        x1 -= x2;
        y1 -= y2;
        float y = (float) (y2 + y1 * cos - x1 * sin);
        return y;
    }

    /**
     * Contract for the edited content: it supplies bounds and rotation at bind, says whether
     * rotation is allowed, and receives touches that start on the frame body.
     */
    public interface PreView {
        /**
         * 获取预览视图的边界
         */
        void getPreBounds(RectF preRect);

        float getRotation();

        int getPreWidth();

        int getPreHeight();

        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event);

        void onTouchUp(MotionEvent event);

        void onTap();

        boolean canRotate();
    }

    /**
     * onMoved and onScaled receive preRect itself, which this view keeps changing on later moves.
     */
    public interface OnTransformListener {
        void onTransformStart(PreView preView);

        void onTransformCompleted(PreView preView);

        void onMoved(PreView preView, RectF preRect);

        void onScaled(PreView preView, RectF preRect);

        void onRotated(PreView preView, float rotation);

        /**
         * @return {@code true} 表示view已经handle，否则触发清理Transform
         */
        boolean onDeleted(PreView preView);
    }
}
