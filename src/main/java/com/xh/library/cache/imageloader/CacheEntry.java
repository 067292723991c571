/*
 * Tracks cached files by name, in access order, together with their total size, and deletes least
 * recently used files once the total passes maxSize. The constructor replays the journal through
 * update, which re-reads each file's current length, so names whose files are gone are dropped.
 * rebuild then rewrites the journal with only the surviving names. record updates the map and
 * appends the name to the journal. trimToSize removes entries from the head of the map, deleting
 * their files, until size is at most maxSize.
 */
package com.xh.library.cache.imageloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 磁盘缓存的记录：按访问顺序记下缓存文件（日志journal），超出容量时删除最久未用的文件
 */
class CacheEntry {

	static final String JOURNAL = "journal";

	final File directory;

	final long maxSize;

	/**
	 * The map is access-ordered, and update removes and re-puts each name, so iteration starts at
	 * the least recently used name.
	 */
	final LinkedHashMap<String, Long> files = new LinkedHashMap<>(16, 0.75f, true);

	long size;

	Writer writer;

	int operationCount;

	CacheEntry(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
		directory.mkdirs();
		try (BufferedReader reader = new BufferedReader(new FileReader(new File(directory, JOURNAL)))) {
			for (String name; (name = reader.readLine()) != null; ) {
				update(name);
			}
		} catch (IOException ignore) {
			// 没有日志时为空缓存
		}
		try {
			rebuild();
		} catch (IOException ignore) {
			writer = null;
		}
	}

	/**
	 * 记录一次读写
	 */
	synchronized void record(String name) {
		update(name);
		operationCount++;
		try {
			if (writer != null) {
				writer.write(name + "\n");
				writer.flush();
			}
		} catch (IOException ignore) {
		}
	}

	private void update(String name) {
		Long old = files.remove(name);
		if (old != null) {
			size -= old;
		}
		File file = new File(directory, name);
		if (file.exists()) {
			files.put(name, file.length());
			size += file.length();
		}
	}

	void trimToSize() {
		Iterator<Map.Entry<String, Long>> it = files.entrySet().iterator();
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			size -= eldest.getValue();
			it.remove();
			new File(directory, eldest.getKey()).delete();
			operationCount++;
		}
	}

	boolean needsRebuild() {
		// A rebuild is wanted only after at least 2000 operations, and only once operations are at
		// least the number of tracked files.
		return operationCount >= 2000 && operationCount >= files.size();
	}

	void rebuild() throws IOException {
		if (writer != null) {
			writer.close();
		}
		writer = new FileWriter(new File(directory, JOURNAL));
		for (String name : files.keySet()) {
			writer.write(name + "\n");
		}
		writer.flush();
	}
}
