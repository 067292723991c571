/*
 * Probes one video path off the main thread and wraps it as a VideoItem, building the LocalVideo
 * itself from MediaStore-style columns. Like LocalVideoLoadTask, it calls the start callback on
 * the UI thread, runs loadItem on a worker thread and delivers the result back on the UI thread.
 */
package com.xh.library.tx.compose.task;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.library.tx.media.VideoUtil;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.lang.ref.WeakReference;

public class SingleVideoLoadTask extends AsyncTask<Object, Object, VideoItem> {
    private WeakReference<SingleVideoCallback> callbackRef;

    public SingleVideoLoadTask(SingleVideoCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        SingleVideoCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onLoadStart();
        }
    }

    @Override
    protected VideoItem doInBackground(Object... params) {
        // Needs a String[] from execute. Only the first element is used, and an empty array fails
        // with ArrayIndexOutOfBoundsException.
        return loadItem((String[]) params);
    }

    protected VideoItem loadItem(String... params) {
        String videoPath = params[0];
        TXVideoEditConstants.TXVideoInfo videoInfo = VideoUtil.getVideoInfo(videoPath);
        // An unreadable file yields null, and deliverItem still passes that null to the callback.
        if (videoInfo == null) {
            return null;
        }

        LocalVideo video = buildLocalVideo(videoInfo, videoPath);

        return new VideoItem(video, videoInfo);
    }

    /**
     * Builds values that mimic a MediaStore video row from the file and the probed info. A missing
     * file gives size 0 and timestamp 0, the MIME type is always video/mp4, and a 1280 by 720
     * video gets resolution "1280x720".
     */
    private LocalVideo buildLocalVideo(TXVideoEditConstants.TXVideoInfo videoInfo, String videoPath) {
        ContentValues data = new ContentValues();
        data.put(MediaStore.Video.Media.DATA, videoPath);

        File file = new File(videoPath);
        data.put(MediaStore.Video.Media.SIZE, file.length());
        data.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        data.put(MediaStore.Video.Media.TITLE, file.getName());
        // Both date columns take the same File.lastModified value.
        data.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified());
        data.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified());
        data.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        data.put(MediaStore.Video.Media.WIDTH, videoInfo.width);
        data.put(MediaStore.Video.Media.HEIGHT, videoInfo.height);
        data.put(MediaStore.Video.Media.DURATION, videoInfo.duration);
        data.put(MediaStore.Video.Media.RESOLUTION, videoInfo.width + "x" + videoInfo.height);

        return new LocalVideo(data);
    }

    @Override
    protected void onPostExecute(VideoItem videoItem) {
        deliverItem(videoItem);
    }

    protected void deliverItem(VideoItem item) {
        SingleVideoCallback callback = callbackRef.get();
        // As in LocalVideoLoadTask, a cancelled task or a collected callback gets no item.
        if (callback != null && !isCancelled()) {
            callback.onItemLoaded(item);
        }
    }
}
