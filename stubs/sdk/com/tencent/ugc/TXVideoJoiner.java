/*
 * Stand-in for Tencent's UGC SDK (video engine), which can't run on a JVM: the video joiner.
 * Nothing is decoded. joinVideo writes a header-only MP4 (see StubMedia) lasting the sum of the
 * inputs at the first input's frame size; splitJoinVideo lasts the longest input on the canvas
 * given to setSplitScreenList. Listeners are called through a Handler on the main looper.
 */
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ugc.TXVideoEditConstants.TXAbsoluteRect;
import com.tencent.ugc.TXVideoEditConstants.TXJoinerResult;

import java.util.ArrayList;
import java.util.List;

public class TXVideoJoiner {
    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);
        void onJoinComplete(TXJoinerResult result);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private List<String> paths;
    private int canvasWidth, canvasHeight;
    private TXVideoJoinerListener listener;

    public TXVideoJoiner(Context context) {}

    /** 0, or -1 if the list is empty or a file is missing or unreadable. */
    public int setVideoPathList(List<String> list) {
        paths = list == null ? new ArrayList<>() : new ArrayList<>(list);
        return info(false) == null ? -1 : 0;
    }

    public void setSplitScreenList(List<TXAbsoluteRect> rects, int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public void setVideoJoinerListener(TXVideoJoinerListener l) { listener = l; }

    public void joinVideo(int quality, String out) { run(false, out); }

    public void splitJoinVideo(int quality, String out) { run(true, out); }

    public void cancel() {
        main.removeCallbacksAndMessages(null);
    }

    /** {durationMs, width, height} of the joined video, or null if an input is unreadable. */
    private long[] info(boolean split) {
        if (paths == null || paths.isEmpty()) return null;
        long[] r = null;
        for (String p : paths) {
            long[] i = StubMedia.readMp4(p);
            if (i == null) return null;
            if (r == null) r = i.clone();
            else r[0] = split ? Math.max(r[0], i[0]) : r[0] + i[0];
        }
        if (split && canvasWidth > 0 && canvasHeight > 0) {
            r[1] = canvasWidth;
            r[2] = canvasHeight;
        }
        return r;
    }

    private void run(boolean split, String out) {
        cancel();
        StubMedia.postJob(main, null, info(split), out, f -> {
            if (listener != null) listener.onJoinProgress(f);
        }, error -> {
            TXJoinerResult result = new TXJoinerResult();
            result.retCode = error == null ? 0 : -1;
            result.descMsg = error;
            if (listener != null) listener.onJoinComplete(result);
        });
    }
}
