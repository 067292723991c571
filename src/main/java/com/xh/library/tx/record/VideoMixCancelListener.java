/*
 * When the dialog is cancelled, releases the mix activity's composer, then cancels its generate
 * step and then its join step, in that order.
 */
package com.xh.library.tx.record;

import android.content.DialogInterface;

class VideoMixCancelListener implements DialogInterface.OnCancelListener {

	final VideoMixRecordActivity activity;

	VideoMixCancelListener(VideoMixRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface di) {
		activity.releaseComposer();
		activity.cancelGenerate();
		activity.cancelJoin();
	}

}
