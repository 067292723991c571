/*
 * Turns a single tap into a focus request at the tap's coordinates, truncated to int pixels.
 */
package com.xh.library.tx.record;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VideoDubTapListener extends GestureDetector.SimpleOnGestureListener {

	final VideoDubActivity activity;

	VideoDubTapListener(VideoDubActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		activity.focusAt((int) event.getX(), (int) event.getY());
		// Returns false, leaving the tap unconsumed.
		return false;
	}

}
