/*
 * Stand-in for Tencent's LiteAV SDK (video player), which can't run on a JVM: plays nothing and
 * keeps state. startPlay returns 0 for an existing file or an http(s) URL (else -1) and posts,
 * on the main looper, 2013 (prepared) and, when playing (autoPlay or resume()), 2004 (playing);
 * for a local MP4 it posts 2006 (ended) once its duration has been played by the clock (only
 * once per startPlay: a resume after the end plays again from 0, posting 2004 but no second 2006).
 * pause/resume/seek (seconds) only move that clock.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.StubMedia;

import java.io.File;

public class TXVodPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = this::end;
    private ITXVodPlayListener listener;
    private boolean autoPlay = true, loaded, playing, ended;
    private long duration = -1, position, playingSince;

    public TXVodPlayer(Context context) {}

    public void setVodListener(ITXVodPlayListener l) { listener = l; }
    public void setConfig(TXVodPlayConfig config) {}
    public void setPlayerView(TXCloudVideoView view) {}
    /**
     * This stub ignores rotation, render mode and mute, while the LiteAV player applies them to
     * the picture and sound.
     */
    public void setRenderRotation(int degrees) {}
    public void setRenderMode(int mode) {}
    public void setMute(boolean mute) {}
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public int startPlay(String url) {
        stopPlay(true);
        boolean remote = url != null && (url.startsWith("http://") || url.startsWith("https://"));
        if (!remote && (url == null || !new File(url).isFile())) return -1;
        long[] r = remote ? null : StubMedia.readMp4(url);
        duration = r == null ? -1 : r[0];
        position = 0;
        ended = false;
        loaded = true;
        event(2013);
        if (autoPlay) resume();
        return 0;
    }

    public void resume() {
        if (!loaded || playing) return;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        event(2004);
        schedule();
    }

    public void pause() {
        if (!playing) return;
        position += SystemClock.uptimeMillis() - playingSince;
        playing = false;
        main.removeCallbacks(end);
    }

    public void seek(float seconds) {
        position = Math.max(0, (long) (seconds * 1000));
        playingSince = SystemClock.uptimeMillis();
        schedule();
    }

    public int stopPlay(boolean clearLastFrame) {
        main.removeCallbacksAndMessages(null);
        loaded = playing = false;
        return 0;
    }

    private void schedule() {
        main.removeCallbacks(end);
        if (playing && !ended && duration >= 0) main.postDelayed(end, Math.max(0, duration - position));
    }

    private void end() {
        ended = true;
        playing = false;
        position = 0;
        event(2006);
    }

    private void event(int code) {
        main.post(() -> { if (listener != null) listener.onPlayEvent(this, code, new Bundle()); });
    }
}
