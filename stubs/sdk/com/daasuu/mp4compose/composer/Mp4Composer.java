/*
 * Stand-in for the mp4compose library (com.daasuu.mp4compose, not served by any reachable
 * repository): the transcoder. Nothing is decoded; start() writes a header-only MP4 like the
 * Tencent UGC stand-in's (com.tencent.ugc.StubMedia): the source's duration (divided by
 * timeScale when > 1) at size() (else the source's size), width/height swapped by a 90/270
 * rotation; the log line names the filter. Progress and then onCompleted are posted on the main
 * looper; a missing or unreadable source (or an unwritable output) gives onFailed; cancel() gives
 * onCanceled.
 */
package com.daasuu.mp4compose.composer;

import android.os.Handler;
import android.os.Looper;

import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.Rotation;
import com.daasuu.mp4compose.filter.GlFilter;
import com.daasuu.mp4compose.logger.Logger;
import com.tencent.ugc.StubMedia;

import java.io.IOException;

public class Mp4Composer {
    public interface Listener {
        void onProgress(double progress);
        void onCompleted();
        void onCanceled();
        void onFailed(Exception exception);
    }

    private static final String TAG = "Mp4Composer";
    private final String srcPath, destPath;
    private int width, height, timeScale = 1;
    private Rotation rotation = Rotation.NORMAL;
    private GlFilter filter;
    private Listener listener;
    private Logger logger;
    private Handler main;
    private boolean running;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) { this.width = width; this.height = height; return this; }
    public Mp4Composer rotation(Rotation rotation) { this.rotation = rotation == null ? Rotation.NORMAL : rotation; return this; }
    public Mp4Composer fillMode(FillMode fillMode) { return this; }
    public Mp4Composer filter(GlFilter filter) { this.filter = filter; return this; }
    public Mp4Composer mute(boolean mute) { return this; }
    public Mp4Composer flipHorizontal(boolean flip) { return this; }
    public Mp4Composer flipVertical(boolean flip) { return this; }
    public Mp4Composer timeScale(int timeScale) { this.timeScale = timeScale; return this; }
    public Mp4Composer listener(Listener listener) { this.listener = listener; return this; }
    public Mp4Composer logger(Logger logger) { this.logger = logger; return this; }

    public Mp4Composer start() {
        if (main == null) main = new Handler(Looper.getMainLooper());
        long[] r = StubMedia.readMp4(srcPath);
        if (r != null) {
            if (timeScale > 1) r[0] /= timeScale;
            if (width > 0 && height > 0) { r[1] = width; r[2] = height; }
            if (StubMedia.sideways(rotation.getRotation())) r = new long[]{r[0], r[2], r[1]};
        }
        if (logger != null) logger.debug(TAG, "compose " + srcPath + " -> " + destPath
                + (filter == null ? "" : " filter " + filter.getClass().getSimpleName()));
        running = true;
        StubMedia.postJob(main, this, r, destPath, f -> {
            if (listener != null) listener.onProgress(f);
        }, error -> {
            running = false;
            if (error != null && logger != null) logger.error(TAG, error, null);
            if (listener == null) return;
            if (error == null) listener.onCompleted(); else listener.onFailed(new IOException(error));
        });
        return this;
    }

    public void cancel() {
        if (!running) return;
        running = false;
        main.removeCallbacksAndMessages(this);
        main.post(() -> { if (listener != null) listener.onCanceled(); });
    }
}
