/*
 * Runs a screen recording inside a service: a MediaRecorder fed by a virtual display from a
 * MediaProjection, with a callback told of start, stop, errors and a once-a-second tick.
 * startRecording configures and starts everything through prepareRecorder and begins a main-thread
 * timer. handleMessage advances the elapsed time and reschedules itself while recording stays
 * true. stopRecording ends that chain, restores the microphone and releases the recorder, display
 * and projection. Clients bind to get control and set the callback, which is cleared on unbind.
 */
package com.xh.show.record;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.xh.library.util.Logger;

public class RecordService extends Service implements Handler.Callback {
    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay virtualDisplay;
    private RecordCallback callback;
    private RecordConfig config;
    private Handler handler;
    private boolean recording;
    /**
     * Mute state found before the mic was muted for recording, put back on stop.
     */
    private boolean micWasMuted;
    /**
     * Grows by 1000 per handler message, so it counts ticks rather than measuring wall time.
     */
    private long elapsedMillis;

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the service running after clients unbind, so a recording can outlast the activity.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Dropped so no callback reaches a client that has unbound.
        callback = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recording = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecording();
    }

    public boolean isRecording() {
        return recording;
    }

    public long getElapsedMillis() {
        return recording ? elapsedMillis : 0;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Codes passed to onRecordError: -1 for a null projection, -2 when already recording, -3 when
     * the recorder could not be prepared or started.
     */
    public boolean startRecording(MediaProjection projection, RecordConfig config) {
        this.projection = projection;
        if (this.projection == null) {
            if (callback != null) {
                callback.onRecordError(config, -1);
            }
            return false;
        }

        if (recording) {
            if (callback != null) {
                callback.onRecordError(config, -2);
            }
            return false;
        }

        recording = prepareRecorder(config);
        if (recording) {
            if (callback != null) {
                callback.onRecordStart(config);
            }
            if (handler == null) {
                // Ticks and their callbacks run on the main thread.
                handler = new Handler(Looper.getMainLooper(), this);
            }
            elapsedMillis = 0;
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        } else {
            if (callback != null) {
                callback.onRecordError(config, -3);
            }
        }
        return recording;
    }

    @Override
    public boolean handleMessage(Message msg) {
        elapsedMillis += 1000;
        if (callback != null) {
            callback.onRecordTick(config, elapsedMillis);
        }

        // The chain ends at the first tick after stopRecording clears recording.
        if (isRecording()) {
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        }
        return true;
    }

    private boolean prepareRecorder(RecordConfig config) {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        this.config = config;
        // MediaRecorder needs its sources set before the output format, and the format before the
        // file, size and encoders, or the setters throw IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(config.outputPath);
        recorder.setVideoSize(config.width, config.height);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setVideoEncodingBitRate(config.bitrate);
        recorder.setVideoFrameRate(config.frameRate);
        try {
            recorder.prepare();

            // The recorder's input surface exists only after prepare, so the display is created
            // here and mirrors the screen into it at the config's size and density.
            virtualDisplay = projection.createVirtualDisplay("Hot_Show_Screen",
                    config.width, config.height, config.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    recorder.getSurface(), null, null);
            recorder.start();
            if (config.micMuted) {
                micWasMuted = setMicrophoneMuted(true);
            }
            return true;
        } catch (Exception e) {
            Logger.error("Hot_Show_Screen", e);
            // On failure the recorder is reset so it can be configured again, and the projection
            // is stopped, so a new projection is needed for another attempt.
            recorder.reset();
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            projection.stop();

            return false;
        }
    }

    private boolean setMicrophoneMuted(boolean muted) {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int mode = manager.getMode();
        // The mode is changed only while the mute state is read and set, then the caller's mode is
        // put back. Returns the state before the change: muting an unmuted mic returns false,
        // which stop later passes back to unmute it.
        manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        boolean wasMuted = manager.isMicrophoneMute();
        if (wasMuted != muted) {
            manager.setMicrophoneMute(muted);
        }
        manager.setMode(mode);
        return wasMuted;
    }

    public boolean stopRecording() {
        boolean stopped = true;
        if (recording) {
            // Cleared first so handleMessage stops rescheduling ticks.
            recording = false;
            if (config.micMuted) {
                setMicrophoneMuted(micWasMuted);
            }

            try {
                // Stop throws if no data was recorded; the recorder, display and projection are
                // still released, but false is returned and onRecordStop is skipped.
                recorder.stop();
            } catch (Exception e) {
                Logger.warn("Hot_Show_Screen", e);
                stopped = false;
            }
            recorder.reset();
            virtualDisplay.release();
            projection.stop();
        }
        // When nothing was recording, stopped stays true, so onRecordStop still fires with the
        // last config, or null if no recording ever started.
        if (stopped && callback != null) {
            callback.onRecordStop(config);
        }
        return stopped;
    }
}
