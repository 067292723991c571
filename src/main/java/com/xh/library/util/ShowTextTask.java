/*
 * A Runnable, posted to the main thread by ToastUtils, that builds a toast from the given text,
 * stores it in ToastUtils.toast and shows it.
 */
package com.xh.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Show text toast
 */
final class ShowTextTask implements Runnable {
	final Context context;
	final String text;
	final int duration;

	ShowTextTask(Context context, String text, int duration) {
		this.context = context;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		ToastUtils.toast = Toast.makeText(context, text, duration);
		ToastUtils.toast.show();
	}
}
