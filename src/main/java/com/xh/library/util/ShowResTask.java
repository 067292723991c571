/*
 * A Runnable, posted to the main thread by ToastUtils, that builds a toast from a string resource
 * id, stores it in ToastUtils.toast and shows it.
 */
package com.xh.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Show resource toast
 */
final class ShowResTask implements Runnable {
	final Context context;
	final int resId;
	final int duration;

	ShowResTask(Context context, int resId, int duration) {
		this.context = context;
		this.resId = resId;
		this.duration = duration;
	}

	@Override
	public void run() {
		ToastUtils.toast = Toast.makeText(context, resId, duration);
		ToastUtils.toast.show();
	}
}
