/*
 * Feeds touches to the activity's gesture detector, but only while dub mode is on.
 */
package com.xh.library.tx.record;

import android.view.MotionEvent;
import android.view.View;

class VideoDubTouchForwarder implements View.OnTouchListener {

	final VideoDubActivity activity;

	VideoDubTouchForwarder(VideoDubActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.dubMode) {
			activity.gestureDetector.onTouchEvent(event);
		}
		// Returns true even outside dub mode, so this view keeps receiving the rest of every
		// gesture.
		return true;
	}

}
