/*
 * Stand-in for Tencent's UGC SDK (video engine), which can't run on a JVM: the camera recorder.
 * No camera or microphone: it records by the clock. While recording, a Handler on the main looper
 * ticks every TICK_MS and reports onRecordProgress (all parts + the current one); at a part's end it
 * reports the progress and onRecordEvent 1 (EVT_ID_PAUSE). A part lasts the
 * time it was recording divided by the speed factor set when it began (setRecordSpeed 0..4 =
 * 0.25x, 0.5x, 1x, 2x, 4x, as in TXVideoEditer). pauseRecord ends the part and keeps it as a header-only MP4 in the parts
 * directory; stopRecord joins the parts into the video path and answers onRecordComplete
 * (retCode 0, videoPath), or retCode -1 when there is no part. Frame: videoQuality 0/1/2 =
 * 360/540/720 wide, aspect 0/1/2 = 9:16, 3:4, 1:1. Reaching config.maxDuration stops recording.
 * startRecord/resumeRecord: 0, or -1 while recording; resumeRecord gives -4 before any startRecord.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon.ITXVideoRecordListener;
import com.tencent.ugc.TXRecordCommon.TXRecordResult;
import com.tencent.ugc.TXRecordCommon.TXUGCSimpleConfig;

import java.io.File;

public class TXUGCRecord {
    static final long TICK_MS = 100;
    private static TXUGCRecord instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager parts = new TXUGCPartsManager();
    private final Runnable tick = this::tick;
    private ITXVideoRecordListener listener;
    private TXUGCSimpleConfig config;
    private int aspectRatio, speed = 2;
    private String videoPath, partsDir;
    private long partStart = -1;
    private float partFactor = 1;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) instance = new TXUGCRecord();
        return instance;
    }

    private TXUGCRecord() {}

    public TXUGCPartsManager getPartsManager() { return parts; }
    public void setVideoRecordListener(ITXVideoRecordListener l) { listener = l; }
    public void setVideoProcessListener(Object l) {}
    public void startCameraSimplePreview(TXUGCSimpleConfig config, TXCloudVideoView view) { this.config = config; }
    public void stopCameraPreview() {}
    public void setAspectRatio(int ratio) { aspectRatio = ratio; }
    public void setRecordSpeed(int level) { speed = level; }
    public void setMute(boolean mute) {}
    public void setMicVolume(float volume) {}
    public void setHomeOrientation(int orientation) {}
    public void setRenderRotation(int degrees) {}
    public void setVideoRenderMode(int mode) {}
    public void setBeautyDepth(int style, int beauty, int whiten, int ruddy) {}
    public void setSpecialRatio(float ratio) {}
    public void setFilter(Bitmap filter) {}
    public void setReverb(int type) {}
    public void setVoiceChangerType(int type) {}
    public int getMaxZoom() { return 10; }
    public void setZoom(int zoom) {}
    public void setFocusPosition(float x, float y) {}
    public void switchCamera(boolean front) {}
    public void toggleTorch(boolean on) {}
    public int playBGMFromTime(int start, int end) { return 0; }
    public int pauseBGM() { return 0; }
    public int resumeBGM() { return 0; }
    public int stopBGM() { return 0; }

    /** Duration of the music in ms (read from an MP4/M4A header, else estimated at 128 kbit/s); 0 for null, -1 if missing. */
    public int setBGM(String path) {
        if (path == null) return 0;
        File f = new File(path);
        if (!f.isFile()) return -1;
        long[] r = StubMedia.readMp4(path);
        return (int) (r != null ? r[0] : f.length() / 16);
    }

    public int startRecord(String videoPath, String partsDir, String coverPath) {
        if (partStart >= 0) return -1;
        this.videoPath = videoPath;
        this.partsDir = partsDir;
        if (partsDir != null) new File(partsDir).mkdirs(); // the SDK makes its parts folder
        beginPart();
        return 0;
    }

    public int resumeRecord() {
        if (partStart >= 0) return -1;
        if (videoPath == null) return -4;
        beginPart();
        return 0;
    }

    public int pauseRecord() {
        if (partStart < 0) return -1;
        endPart();
        return 0;
    }

    public int stopRecord() {
        if (partStart >= 0) endPart();
        TXRecordResult result = new TXRecordResult();
        if (videoPath == null || parts.getPartsPathList().isEmpty()) {
            result.retCode = -1;
            result.descMsg = "nothing recorded";
        } else {
            result.descMsg = StubMedia.write(videoPath, frame(parts.getDuration()));
            result.retCode = result.descMsg == null ? 0 : -1;
            result.videoPath = videoPath;
        }
        main.post(() -> { if (listener != null) listener.onRecordComplete(result); });
        return 0;
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        partStart = -1;
        videoPath = null;
        listener = null;
        synchronized (TXUGCRecord.class) { if (instance == this) instance = null; }
    }

    /** {durationMs, width, height} of a video of this recorder's frame. */
    private long[] frame(long durationMs) {
        int q = config == null ? 2 : config.videoQuality;
        int w = q <= 0 ? 360 : q == 1 ? 540 : 720;
        int h = aspectRatio == 2 ? w : aspectRatio == 1 ? w * 4 / 3 : w * 16 / 9;
        return new long[]{durationMs, w, h};
    }

    private long current() {
        return partStart < 0 ? 0 : (long) ((SystemClock.uptimeMillis() - partStart) / partFactor);
    }

    private void beginPart() {
        partStart = SystemClock.uptimeMillis();
        partFactor = TXVideoEditer.speedFactor(speed);
        main.postDelayed(tick, TICK_MS);
    }

    private void endPart() {
        long d = current();
        if (config != null && config.maxDuration > 0) d = Math.max(0, Math.min(d, config.maxDuration - parts.getDuration()));
        partStart = -1;
        main.removeCallbacks(tick);
        File dir = partsDir != null ? new File(partsDir) : new File(videoPath).getParentFile();
        String name = new File(videoPath).getName().replaceFirst("\\.mp4$", "");
        File part = new File(dir, name + "_part" + parts.getPartsPathList().size() + ".mp4");
        StubMedia.write(part.getPath(), frame(d));
        parts.add(part.getPath(), d);
        long total = parts.getDuration();
        main.post(() -> { if (listener != null) { listener.onRecordProgress(total); listener.onRecordEvent(1, new Bundle()); } });
    }

    private void tick() {
        long total = parts.getDuration() + current();
        boolean full = config != null && config.maxDuration > 0 && total >= config.maxDuration;
        if (!full) main.postDelayed(tick, TICK_MS);
        if (listener != null) listener.onRecordProgress(full ? config.maxDuration : total);
        if (full && partStart >= 0) stopRecord();
    }
}
