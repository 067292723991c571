/*
 * Shows a focus marker: showSuccess switches to the success drawable and grows it to full scale
 * over 200 ms, after which endRunnable shrinks it to zero and fades it out over 400 ms.
 */
package com.xh.library.tx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xh.library.layout.DrawableIds;

/**
 * 聚焦动画
 */
public class FocusIndicator extends View{
	
	Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			setBackgroundResource(DrawableIds.qic_focus_focusing);
		}
	};
	
	private Runnable endRunnable = new Runnable() {
		@Override
		public void run() {
			animate().scaleX(0).scaleY(0).alpha(0).withLayer().setDuration(400);
		}
	};
	
	public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public void showSuccess() {
		setBackgroundResource(DrawableIds.qic_focus_success);
		animate().withLayer().setDuration(200).scaleX(1).scaleY(1).withEndAction(endRunnable);
	}
	
	public void reset() {
		// Cancelling drops the pending end action, so the shrink and fade cannot follow the scale
		// reset below.
		animate().cancel();
		removeCallbacks(resetRunnable);
		resetRunnable.run();
        setScaleX(1);
        setScaleY(1);
	}
}
