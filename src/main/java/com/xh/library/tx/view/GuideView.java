/*
 * Full-screen guide overlay that dims the window and steps through a list of target views, one
 * touch at a time. onSizeChanged turns each target into a GuideStep holding the target's window
 * rectangle, its decoded hint bitmap and where to draw that hint. onDraw paints the dim layer and
 * the step at currentStep. Each touch-down advances currentStep, and after the last step the view
 * removes itself from its parent.
 */
package com.xh.library.tx.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends View {

	private List<GuideTarget> targets;

	GuideView(Context context, List<GuideTarget> targets) {
		super(context);
		this.targets = targets;
		steps = new ArrayList<>();
		bgPaint = new Paint();
		bgPaint.setColor(Color.BLACK);
		bgPaint.setStyle(Paint.Style.FILL);
		highlightPaint = new Paint();
		highlightPaint.setColor(Color.BLACK);
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setAlpha(0);
		highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Resources resources = getResources();
		int statusHeight = resources.getIdentifier("status_bar_height", "dimen", "android");
		int statusBar = 0;
		if (statusHeight > 0) {
			statusBar = getResources().getDimensionPixelSize(statusHeight);
		}
		// Only half the status-bar height is subtracted from each target's y; for a 48 px status
		// bar, every rectangle moves up 24 px.
		statusBar = statusBar / 2;
		steps.clear();
		int[] pos = new int[2];
		for (GuideTarget target : targets) {
			target.view.getLocationInWindow(pos);
			pos[1] = pos[1] - statusBar;
			Rect targetRect = new Rect(pos[0], pos[1], pos[0] + target.view.getWidth(), pos[1] + target.view.getHeight());
			Bitmap hintBit = BitmapFactory.decodeResource(getResources(), target.hintResId);
			int tw = hintBit.getWidth();
			int th = hintBit.getHeight();
			Point p = new Point();
			// Codes 1 and 2 center the hint 20 px below or above the target; codes 3 and 4 put it
			// directly above the target, aligned to its left edge or ending 20 px inside its right
			// edge; e.g. for a target spanning x 100 to 300 with bottom 500 and an 80 px wide
			// hint, code 1 gives p = (160, 520).
			switch (target.position) {
				case 1://bottom
					p.x = targetRect.centerX() - tw / 2;
					p.y = targetRect.bottom + 20;
					break;

				case 2://top
					p.x = targetRect.centerX() - tw / 2;
					p.y = targetRect.top - th - 20;
					break;

				case 3://left
					p.x = targetRect.left ;
					p.y = targetRect.top - th;
					break;

				case 4://right
					p.x = targetRect.right - tw - 20;
					p.y = targetRect.top - th;
					break;

				default:
					// Any other code puts the hint just off the top-left corner, fully outside the
					// view.
					p.x = -tw;
					p.y = -th;
					break;
			}
			steps.add(new GuideStep(targetRect, hintBit, p));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xD2000000);
		if (currentStep >= steps.size()) {
			return;
		}
		GuideStep currentHighLightStep = steps.get(currentStep);
		currentHighLightStep.draw(canvas, bgPaint, highlightPaint);
	}

	private int currentStep;
	private List<GuideStep> steps;
	private Paint bgPaint, highlightPaint;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press advances the guide; returning true consumes every event, so views beneath
		// the overlay get no touches.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			currentStep++;
			if (currentStep >= steps.size()) {
				ViewParent parent = getParent();
				if (parent != null && parent instanceof ViewGroup)
					((ViewGroup) parent).removeView(this);
			} else {
				invalidate();
			}
		}
		return true;
	}
}
