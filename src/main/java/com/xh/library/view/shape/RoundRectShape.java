/*
 * Rounded-rectangle shape that fills its own rect, or strokes given bounds, with corner radii rx
 * and ry. It can round just one side's two corners: handleRoundType stretches a copy of the rect
 * past the opposite edge by the radius, so the arcs on that edge are drawn beyond the visible
 * area.
 */
package com.xh.library.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * 圆角矩形shape
 *
 */
public class RoundRectShape extends RectShape {
    /**
     * 普通圆角
     */
    protected static final int TYPE_ROUND_NORMAL = 1;
    /**
     * 上部分圆角
     */
    protected static final int TYPE_ROUND_TOP = 2;
    /**
     * 下部分圆角
     */
    protected static final int TYPE_ROUND_BOTTOM = 3;
    /**
     * 左部分圆角
     */
    protected static final int TYPE_ROUND_LEFT = 4;
    /**
     * 右部分圆角
     */
    protected static final int TYPE_ROUND_RIGHT = 5;


    /**
     * Horizontal and vertical corner radii, used for both the fill and the border; the constructor
     * is the only place they are set.
     */
    private float rx = 0;
    private float ry = 0;
    /**
     * One of the TYPE_ROUND_* values; any value outside 2 to 5 falls through handleRoundType
     * unchanged and draws all four corners rounded.
     */
    private int roundType = TYPE_ROUND_NORMAL;


    public RoundRectShape(float rx, float ry) {
        super();
        this.rx = rx;
        this.ry = ry;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }


    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Wrapping rect() in a new RectF keeps handleRoundType from changing the shape's own
        // stored rect.
        canvas.drawRoundRect(handleRoundType(new RectF(rect())), rx, ry, paint);
    }

    /**
     * Called by RoundShapeDrawable with the drawable's bounds, so the border follows the same
     * corner rule as the fill.
     */
    protected void drawBorder(Canvas canvas, Paint paint, Rect bounds) {
        canvas.drawRoundRect(handleRoundType(new RectF(bounds)), rx, ry, paint);
    }

    /**
     * 处理非普通圆角类型的圆角。
     * 1,我们可以通过对角处的线更靠外的占满整个view的特性，使用扩大框的方式实现只有两个角是圆角，另外两个角看起来不是圆角的效果；
     * 2,把绘制位置上移下移实现左上右上两个角为圆角；
     *
     * @param rect
     * @return
     */
    private RectF handleRoundType(RectF rect) {
        // Example: TYPE_ROUND_TOP with a rect 100 tall and ry = 10 gives bottom = 110, so the
        // bottom arcs lie between 100 and 110, below the visible height.
        if (roundType == TYPE_ROUND_TOP) {
            rect.bottom += ry;
        } else if (roundType == TYPE_ROUND_BOTTOM) {
            rect.top -= ry;
        } else if (roundType == TYPE_ROUND_LEFT) {
            rect.right += rx;
        } else if (roundType == TYPE_ROUND_RIGHT) {
            rect.left -= rx;
        }
        return rect;
    }
}
