/*
 * Stand-in for Tencent's UGC SDK (video engine), which can't run on a JVM: the video editor.
 * Nothing is decoded or drawn. generateVideo writes a header-only MP4 (see StubMedia) whose
 * duration and frame size are what the settings give: source duration after the cut range,
 * speed ranges (level 0..4 = 0.25x, 0.5x, 1x, 2x, 4x: a range lasts length / factor), repeat
 * ranges (+ (repeatTimes - 1) x length), reverse (same length); 90/270 rotation swaps the frame;
 * a picture list lasts pictures x PICTURE_MS at the first picture's size. The preview runs by the
 * clock (onPreviewProgress in microseconds every TICK_MS, then onPreviewFinished).
 * Listeners are called through a Handler on the main looper.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ugc.TXVideoEditConstants.TXGenerateResult;
import com.tencent.ugc.TXVideoEditConstants.TXPaster;
import com.tencent.ugc.TXVideoEditConstants.TXPreviewParam;
import com.tencent.ugc.TXVideoEditConstants.TXRect;
import com.tencent.ugc.TXVideoEditConstants.TXRepeat;
import com.tencent.ugc.TXVideoEditConstants.TXSpeed;
import com.tencent.ugc.TXVideoEditConstants.TXSubtitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXVideoEditer {
    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);
        void onGenerateComplete(TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeUs);
        void onPreviewFinished();
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    /** Time each picture of a picture list shows, transition included (ms). */
    public static final long PICTURE_MS = 3000;
    static final long TICK_MS = 100;
    private static final float[] SPEEDS = {0.25f, 0.5f, 1f, 2f, 4f};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object generateToken = new Object(), previewToken = new Object();
    private String path;
    private List<Bitmap> pictures;
    private long cutStart, cutEnd = -1;
    private int rotation;
    private List<TXSpeed> speeds;
    private List<TXRepeat> repeats;
    private TXVideoGenerateListener generateListener;
    private TXVideoPreviewListener previewListener;
    private long previewAt, previewEnd;
    private boolean previewing;

    public TXVideoEditer(Context context) {}

    /** Speed factor of a speed level (0..4, clamped). */
    static float speedFactor(int level) {
        return SPEEDS[Math.max(0, Math.min(4, level))];
    }

    /** 0, or -1 if the file is missing or unreadable. Resets the cut range and leaves picture mode. */
    public int setVideoPath(String path) {
        this.path = path;
        pictures = null;
        cutStart = 0;
        cutEnd = -1;
        return StubMedia.readMp4(path) == null ? -1 : 0;
    }

    public void initWithPreview(TXPreviewParam param) {}
    public void setTXVideoPreviewListener(TXVideoPreviewListener l) { previewListener = l; }
    public void setVideoGenerateListener(TXVideoGenerateListener l) { generateListener = l; }
    public void setVideoVolume(float volume) {}
    public void setVideoBitrate(int bitrate) {}
    public void setRenderRotation(int degrees) { rotation = degrees; }
    public void setCutFromTime(long start, long end) { cutStart = start; cutEnd = end; }
    public void setSpeedList(List<TXSpeed> list) { speeds = list == null ? null : new ArrayList<>(list); }
    public void setRepeatPlay(List<TXRepeat> list) { repeats = list == null ? null : new ArrayList<>(list); }
    public void setReverse(boolean reverse) {}
    public void setFilter(Bitmap filter) {}
    public void setWaterMark(Bitmap mark, TXRect rect) {}
    public void setPasterList(List<TXPaster> list) {}
    public void setSubtitleList(List<TXSubtitle> list) {}
    public void startEffect(int type, long startTime) {}
    public void stopEffect(int type, long endTime) {}
    public void deleteLastEffect() {}
    public void deleteAllEffect() {}
    public void setBGMStartTime(long start, long end) {}
    public void setBGMVolume(float volume) {}

    /** 0 (null removes the music), or -1 if the file is missing. */
    public int setBGM(String path) {
        return path == null || new File(path).isFile() ? 0 : -1;
    }

    /** 0, or -1 for no pictures. Switches to picture mode until setVideoPath. */
    public int setPictureList(List<Bitmap> list, int fps) {
        if (list == null || list.isEmpty()) return -1;
        pictures = new ArrayList<>(list);
        return 0;
    }

    /** Total duration of the picture video (pictures x PICTURE_MS) for any transition type. */
    public long setPictureTransition(int type) {
        return pictures == null ? 0 : pictures.size() * PICTURE_MS;
    }

    /** {durationMs, width, height} of the source (video file or picture list), or null if unreadable. */
    private long[] source() {
        if (pictures == null) return StubMedia.readMp4(path);
        Bitmap first = pictures.get(0);
        return new long[]{pictures.size() * PICTURE_MS, first.getWidth(), first.getHeight()};
    }

    /** {durationMs, width, height} of the video the settings give, or null if the source is unreadable. */
    private long[] output() {
        long[] src = source();
        if (src == null) return null;
        double d = src[0];
        if (pictures == null) {
            long start = Math.max(0, Math.min(cutStart, src[0]));
            long end = cutEnd < 0 ? src[0] : Math.max(start, Math.min(cutEnd, src[0]));
            d = end - start;
            if (speeds != null) {
                for (TXSpeed s : speeds) d += overlap(s.startTime, s.endTime, start, end) * (1 / speedFactor(s.speedLevel) - 1);
            }
            if (repeats != null) {
                for (TXRepeat p : repeats) d += overlap(p.startTime, p.endTime, start, end) * (p.repeatTimes - 1);
            }
        }
        boolean side = StubMedia.sideways(rotation);
        return new long[]{Math.round(d), src[side ? 2 : 1], src[side ? 1 : 2]};
    }

    private static long overlap(long s, long e, long start, long end) {
        return Math.max(0, Math.min(e, end) - Math.max(s, start));
    }

    public void generateVideo(int quality, String out) {
        main.removeCallbacksAndMessages(generateToken);
        StubMedia.postJob(main, generateToken, output(), out, f -> {
            if (generateListener != null) generateListener.onGenerateProgress(f);
        }, error -> {
            TXGenerateResult result = new TXGenerateResult();
            result.retCode = error == null ? 0 : -1;
            result.descMsg = error;
            if (generateListener != null) generateListener.onGenerateComplete(result);
        });
    }

    public void cancel() {
        main.removeCallbacksAndMessages(generateToken);
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        previewing = false;
        generateListener = null;
        previewListener = null;
    }

    /** Posts count blank thumbnails of w x h (or the frame scaled down), at times spread over the source. */
    public void getThumbnail(int count, int w, int h, boolean fast, TXThumbnailListener l) {
        long[] r = source();
        if (r == null || l == null) return;
        for (int i = 0; i < count; i++) {
            int index = i;
            long time = r[0] * i / count;
            main.post(() -> l.onThumbnail(index, time, w > 0 && h > 0 ? StubMedia.blank(w, h) : StubMedia.cover(r[1], r[2])));
        }
    }

    public void startPlayFromTime(long start, long end) {
        stopPlay();
        previewAt = start;
        previewEnd = Math.max(start, end);
        previewing = true;
        resumePlay();
    }

    public void pausePlay() {
        main.removeCallbacksAndMessages(previewToken);
    }

    public void resumePlay() {
        if (previewing) {
            main.removeCallbacksAndMessages(previewToken);
            main.postDelayed(this::tick, previewToken, TICK_MS);
        }
    }

    public void stopPlay() {
        main.removeCallbacksAndMessages(previewToken);
        previewing = false;
    }

    public void previewAtTime(long time) {
        previewAt = time;
    }

    private void tick() {
        previewAt = Math.min(previewAt + TICK_MS, previewEnd);
        boolean done = previewAt >= previewEnd;
        if (done) previewing = false; else main.postDelayed(this::tick, previewToken, TICK_MS);
        TXVideoPreviewListener l = previewListener;
        if (l != null) l.onPreviewProgress((int) (previewAt * 1000));
        if (done && l != null) l.onPreviewFinished();
    }
}
