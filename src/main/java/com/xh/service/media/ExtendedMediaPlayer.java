/*
 * Wraps the platform media player so that calls made in an invalid state are recovered instead of
 * thrown: on IllegalStateException it resets, sets the last path again and, for start and pause,
 * prepares asynchronously. Only string paths are accepted as sources, because recovery replays the
 * stored path. The player registers itself as its own prepared and error listener and forwards to
 * the listeners callers set. The state field carries the wanted action from a recovery or
 * prepareAsync call to the later onPrepared callback.
 */
package com.xh.service.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.xh.library.util.Logger;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * 系统媒体播放接口<br>
 * 出现非法状态时重置并重新设置数据源
 */
public class ExtendedMediaPlayer extends MediaPlayer implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    private static final String TAG = "XMediaPlayer";

    /**
     * Last path that was set successfully; recovery replays it, and isPlaying treats null or empty
     * as not playing.
     */
    private String path;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;

    /** State to restore once prepared: 1 = start, 2 = pause. */
    private int state = -1;

    /**
     * Self-registration goes through super, because the overridden setters below only store caller
     * listeners and never reach the platform.
     */
    public ExtendedMediaPlayer() {
        super.setOnPreparedListener(this);
        super.setOnErrorListener(this);
    }

    /**
     * Gets the current data source path.
     * @return The current data source path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Stores the listener rather than passing it to the platform, so onPrepared keeps running
     * first.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Applies the deferred action before notifying the caller, so a prepareAsync call or a
     * recovered start or pause completes without extra calls.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if(state == 1)
            super.start();
        else if(state == 2)
            super.pause();

        if(preparedListener != null)
            preparedListener.onPrepared(mp);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Returns false when no caller listener is set, leaving the error unhandled for the platform.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    /**
     * Null or empty paths fail with IOException before the platform is touched.
     */
    @Override
    public void setDataSource(String path) throws IOException {
        if(TextUtils.isEmpty(path))
            throw new IOException("path is empty.");
        try {
            super.setDataSource(path);
            this.path = path;
        } catch (IllegalStateException e) {
            // State is invalid.
            Logger.warn(TAG, e);
            // Reset returns the player to the idle state, where setting a source is allowed, so
            // the retry can succeed.
            this.reset();
            super.setDataSource(path);
            this.path = path;
        }
    }

    /**
     * Sources other than a string path are rejected, since recovery could not replay them.
     */
    @Override
    public void setDataSource(Context context, Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(AssetFileDescriptor afd) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(MediaDataSource dataSource) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers, List<HttpCookie> cookies) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPlaying() {
        if(TextUtils.isEmpty(path))
            return false;

        boolean playing = false;
        try {
            playing = super.isPlaying();
        } catch (IllegalStateException e) {
            // State is invalid.
            Logger.warn(TAG, e);
            // After recovery the player holds the source but is unprepared, so this reports false.
            this.reset();
            try {
                this.setDataSource(path);
            } catch (IOException ee) {
                // DataSource path is invalid.
                Logger.error(TAG, ee);
            }
        }
        return playing;
    }

    @Override
    public void start() {
        // Already playing makes start a no-op; isPlaying may itself reset the player, and then
        // super.start throws and is recovered below.
        if(isPlaying())
            return;
        try {
            super.start();
        } catch (IllegalStateException e) {
            // State is invalid.
            Logger.warn(TAG, e);
            this.reset();
            try {
                this.setDataSource(path);
            } catch (IOException ee) {
                // DataSource path is invalid.
                Logger.error(TAG, ee);
                return;
            }
            // State 1 makes onPrepared call start once preparation finishes.
            state = 1;
            super.prepareAsync();
        }
    }

    @Override
    public void pause() {
        // Pause does nothing unless playback is active.
        if(!isPlaying())
            return;
        try {
            super.pause();
        } catch (IllegalStateException e) {
            // State is invalid.
            Logger.warn(TAG, e);
            this.reset();
            try {
                this.setDataSource(path);
            } catch (IOException ee) {
                // DataSource path is invalid.
                Logger.error(TAG, ee);
                return;
            }
            // State 2 makes onPrepared pause once preparation finishes.
            state = 2;
            super.prepareAsync();
        }
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (IllegalStateException e) {
            // State is invalid.
            Logger.warn(TAG, e);
            // Stop recovery leaves the player initialized but unprepared; no preparation is
            // started.
            this.reset();
            try {
                this.setDataSource(path);
            } catch (IOException ee) {
                // DataSource path is invalid.
                Logger.error(TAG, ee);
            }
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Set before preparing, so any completed prepareAsync starts playback in onPrepared.
            state = 1;
            super.prepareAsync();
        } catch (IllegalStateException e) {
            // State is invalid.
            Logger.warn(TAG, e);
            this.reset();
            try {
                this.setDataSource(path);
            } catch (IOException ee) {
                // DataSource path is invalid.
                Logger.error(TAG, ee);
                return;
            }
            state = 1;
            super.prepareAsync();
        }
    }
}
