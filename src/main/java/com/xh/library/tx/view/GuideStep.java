/*
 * One step of a guide overlay, holding the target rectangle, a hint bitmap and the hint's top-left
 * position; draw paints the rectangle with the highlight paint and then the hint with the
 * background paint.
 */
package com.xh.library.tx.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 引导的一步：挖空目标区域并画出提示图片
 */
class GuideStep {
	final Rect targetRect;
	final Bitmap hint;
	final Point hintPosition;

	GuideStep(Rect targetRect, Bitmap hint, Point hintPosition) {
		this.targetRect = targetRect;
		this.hint = hint;
		this.hintPosition = hintPosition;
	}

	/**
	 * The rectangle is drawn first, so the hint covers the highlight wherever they overlap.
	 */
	void draw(Canvas canvas, Paint bgPaint, Paint highlightPaint) {
		canvas.drawRect(targetRect, highlightPaint);
		canvas.drawBitmap(hint, hintPosition.x, hintPosition.y, bgPaint);
	}
}
