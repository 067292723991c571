/*
 * Downloads a URL into a target file asynchronously through OkHttp and reports progress
 * percentages and completion to a weakly held callback. onComplete(null) signals failure; on
 * success it receives the file. cancel only sets a flag, which is checked between chunks and on
 * every finishing path. A cancelled download deletes the file and does not notify the callback.
 * start sets downloading, and the finishing paths clear it.
 */
package com.xh.show.base.download;

import android.text.TextUtils;

import com.xh.library.net.NetManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader implements Callback {

	private File targetFile;
	/**
	 * Held weakly so the downloader does not keep the callback alive. Once it is collected,
	 * notifications are dropped.
	 */
	private WeakReference<DownloadCallback> listener;
	private boolean cancelled;
	private boolean downloading;

	public Downloader(File targetFile, DownloadCallback listener) {
		this.targetFile = targetFile;
		this.listener = new WeakReference<>(listener);
	}

	public final void cancel() {
		this.cancelled = true;
	}

	public final boolean isDownloading() {
		return this.downloading;
	}

	public final void start(String url) {
		// Resets the cancel flag, so one instance can be started again after a cancel.
		cancelled = false;
		downloading = true;

		// Parent directories are created only when the file does not exist yet. A failure is
		// reported through onFailure with a null call.
		if (!targetFile.exists()) {
			final File parentFile = targetFile.getParentFile();
			if (!parentFile.exists() && !parentFile.mkdirs()) {
				onFailure(null, new FileNotFoundException(parentFile.getAbsolutePath()));
				return;
			}
		}

		// An empty or null URL fails at once on the calling thread, before any request is made.
		if (TextUtils.isEmpty(url)) {
			onFailure(null, new InvalidObjectException("Invalid url"));
			return;
		}

		// newBuilder copies the shared client's setup, so the 20-second timeouts apply only to
		// this download.
		final OkHttpClient.Builder builder = NetManager
				.getInstance()
				.getClient()
				.newBuilder();
		builder.connectTimeout(20, TimeUnit.SECONDS);
		builder.readTimeout(20, TimeUnit.SECONDS);
		final OkHttpClient client = builder.build();
		final Request request = new Request.Builder().url(url).build();
		// Enqueued, so onResponse and onFailure run later on an OkHttp thread, not the caller's.
		client.newCall(request).enqueue(this);
	}

	private void notifyProgress(int progress) {
		final DownloadCallback callback = listener.get();
		if (callback != null) {
			callback.onProgress(progress);
		}
	}

	private void notifyComplete(File file) {
		if (cancelled) {
			deleteTargetFile();
		} else {
			final DownloadCallback callback = listener.get();
			if (callback != null) {
				callback.onComplete(file);
			}
			downloading = false;
		}
	}

	private void deleteTargetFile() {
		if (targetFile != null && targetFile.exists()) {
			targetFile.delete();
		}
		downloading = false;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// A cancelled download ends quietly. Otherwise any partial file is deleted, and
		// onComplete(null) tells the callback that the download failed.
		if (cancelled) {
			deleteTargetFile();
			return;
		}

		if (targetFile != null && targetFile.exists()) {
			targetFile.delete();
		}

		final DownloadCallback callback = listener.get();
		if (callback != null) {
			callback.onComplete(null);
		}
		downloading = false;
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// A non-success HTTP status goes to onFailure with a null exception.
		if (response.isSuccessful()) {
			try {
				final InputStream is = response.body().byteStream();
				final long total = response.body().contentLength();

				// write the response body into the target file
				long current = 0;
				final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
				final byte[] buffer = new byte[8 * 1024];
				int length;
				while ((length = is.read(buffer)) != -1) {
					// Checked once per chunk of up to 8 KB. After the break, notifyComplete sees
					// the flag, deletes the file and skips the callback.
					if (cancelled) {
						deleteTargetFile();
						break;
					}
					bos.write(buffer, 0, length);
					current += length;

					// Integer percent of bytes written. For example, 4096 of 16384 bytes gives
					// 4096 * 100 / 16384 = 25.
					int progress = (int) (current * 100 / total);
					notifyProgress(progress);
				}
				bos.flush();
				bos.close();
				is.close();
			} catch (IOException e) {
				// Read or write errors take the failure path, which deletes the partial file.
				onFailure(call, e);
				return;
			}

			notifyComplete(targetFile);
		} else {
			onFailure(call, null);
			return;
		}
	}
}
