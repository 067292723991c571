/*
 * Probes each selected LocalVideo off the main thread and delivers the readable ones to a
 * LoadCallback. onPreExecute reports the start on the UI thread, doInBackground runs loadItems on
 * a worker thread, and onPostExecute hands the list to deliverItems back on the UI thread.
 */
package com.xh.library.tx.compose.task;

import android.os.AsyncTask;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.library.tx.media.VideoUtil;
import com.xh.widget.media.model.LocalVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoLoadTask extends AsyncTask<Object, Object, List<VideoItem>> {
    /**
     * Held weakly, so a pending task does not keep the caller alive; a callback that has been
     * collected simply receives nothing.
     */
    private WeakReference<LoadCallback> callbackRef;

    public LocalVideoLoadTask(LoadCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        LoadCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onLoadStart();
        }
    }

    @Override
    protected List<VideoItem> doInBackground(Object... params) {
        // The cast works only when execute receives a LocalVideo[] array, as ComposeActivity
        // passes; any other array type throws ClassCastException.
        return loadItems((LocalVideo[]) params);
    }

    protected List<VideoItem> loadItems(LocalVideo... params) {
        List<VideoItem> items = new ArrayList<>();
        for (LocalVideo video : params) {
            TXVideoEditConstants.TXVideoInfo videoInfo = VideoUtil.getVideoInfo(video.filePath);
            // Files that VideoUtil cannot read are dropped, so three inputs with one unreadable
            // file give two items, and the list can be empty.
            if (videoInfo != null) {
                VideoItem item = new VideoItem(video, videoInfo);
                items.add(item);
            }
        }

        return items;
    }

    @Override
    protected void onPostExecute(List<VideoItem> items) {
        deliverItems(items);
    }

    protected void deliverItems(List<VideoItem> items) {
        LoadCallback callback = callbackRef.get();
        // Delivery is skipped when the task is cancelled or the callback is gone.
        if (callback != null && !isCancelled()) {
            callback.onLoaded(items);
        }
    }
}
