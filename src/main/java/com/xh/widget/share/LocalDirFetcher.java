/*
 * Lists the visible subdirectories of one path on a background thread, sorts them by name, and
 * delivers the list to a weakly held listener on the main thread. The path is the first execute
 * argument. onFetchStart fires before the scan, and onFetchFinish fires after it unless the task
 * was cancelled or the listener was collected.
 */
package com.xh.widget.share;

import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocalDirFetcher extends AsyncTask<String, Void, List<File>> {

    private WeakReference<OnFetchedListener> listenerReference;

    public LocalDirFetcher(OnFetchedListener listener) {
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        OnFetchedListener listener = listenerReference.get();
        if (listener != null) {
            listener.onFetchStart();
        }
    }

    @Override
    protected List<File> doInBackground(String... params) {
        File file = new File(params[0]);
        List<File> fileList = new ArrayList<>();
        // listFiles() returns null for unreadable or missing directories
        File[] files = file.listFiles();
        // A missing or unreadable directory therefore yields an empty list, never null.
        if (files != null) {
            for (File f : files) {
                // Plain files are left out, and so are names starting with a dot, such as .cache.
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    fileList.add(f);
                }
            }
        }

        Collections.sort(fileList, NAME_COMPARATOR);

        return fileList;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        OnFetchedListener listener = listenerReference.get();
        if (listener != null) {
            listener.onFetchFinish(files);
        }
    }

    private final Comparator<File> NAME_COMPARATOR = new Comparator<File>() {
        // Orders names by Chinese-locale collation rules rather than by raw character codes.
        private Collator mmNameCollator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(File file1, File file2) {
            return mmNameCollator.compare(file1.getName(), file2.getName());
        }
    };

    public interface OnFetchedListener {

        void onFetchStart();

        void onFetchFinish(List<File> files);
    }
}
