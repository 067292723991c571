/*
 * Flushes a CacheEntry while holding its lock: trims it to size and, when it reports that a
 * rebuild is needed, rebuilds it and resets its operation count, unless its writer is already
 * closed.
 */
package com.xh.library.cache.imageloader;

import java.io.IOException;
import java.util.concurrent.Callable;

class CacheFlushTask implements Callable<Void> {

	final CacheEntry entry;

	CacheFlushTask(CacheEntry entry) {
		this.entry = entry;
	}

	@Override
	public Void call() throws IOException {
		return flush();
	}

	public Void flush() throws IOException {
		synchronized (entry) {
			// nothing to do once the writer has been closed
			if (entry.writer == null) {
				return null;
			}
			entry.trimToSize();
			if (entry.needsRebuild()) {
				entry.rebuild();
				entry.operationCount = 0;
			}
		}
		return null;
	}
}
