/*
 * Maps a press on the record button to notifyStart and a release or cancel to notifyCancel. While
 * recording in dub mode, vertical finger travel is turned into a zoom ratio.
 */
package com.xh.library.tx.record;

import android.view.MotionEvent;
import android.view.View;

class VideoDubSlideTouchListener implements View.OnTouchListener {

	final VideoDubActivity activity;

	VideoDubSlideTouchListener(VideoDubActivity activity) {
		this.activity = activity;
	}

	/**
	 * Y of the last ACTION_DOWN; each move is measured from it, not from the previous move.
	 */
	private float lastTouchY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			lastTouchY = event.getY();
			activity.notifyStart();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			activity.notifyCancel();
		} else if (action == MotionEvent.ACTION_MOVE) {
			float touchY = event.getY();
			// Twice the button height is the travel for full zoom: with a 100 px button, a 100 px
			// drag either way gives ratio 0.5.
			int viewHeight = activity.recordButton.getHeight() << 1;
			if (activity.dubMode && activity.isRecording()) {
				activity.setZoomRatio(Math.abs(lastTouchY - touchY) / viewHeight);
			}
		}
		// Returning false leaves the event unconsumed so the view's own handling still runs.
		return false;
	}

}
