/*
 * Receives download progress as an int and, at the end, the downloaded file.
 */
package com.xh.show.base.download;

import java.io.File;

public interface DownloadCallback {
	void onProgress(int process);
	void onComplete(File file);
}
