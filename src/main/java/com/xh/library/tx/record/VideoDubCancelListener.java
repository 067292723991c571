/*
 * When the dialog is cancelled, releases the dub activity's composer, then cancels its generate
 * step and then its join step, in that order.
 */
package com.xh.library.tx.record;

import android.content.DialogInterface;

class VideoDubCancelListener implements DialogInterface.OnCancelListener {

	final VideoDubActivity activity;

	VideoDubCancelListener(VideoDubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface di) {
		activity.releaseComposer();
		activity.cancelGenerate();
		activity.cancelJoin();
	}

}
