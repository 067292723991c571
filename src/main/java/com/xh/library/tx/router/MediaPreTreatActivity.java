/*
 * Reads a video's rotation metadata and, when the video is rotated or its sound is to be dropped,
 * re-encodes it with TXVideoEditer into a timestamp-named mp4 in the media cache directory while a
 * progress dialog is shown. A video with no rotation whose sound is kept goes straight to
 * onPreTreatFinished with its own path. onCreate must run first, since it builds the dialog and
 * the background handler thread. The finish and failure hooks here only close the dialog, and
 * subclasses receive the result through them.
 */
package com.xh.library.tx.router;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ugc.TXVideoEditer;
import com.xh.library.tx.StringRes;
import com.xh.library.tx.cache.CacheConfig;
import com.xh.library.tx.cache.CacheDirHelper;
import com.xh.widget.dialog.XProgressDialog;

import java.io.File;

/**
 * Used to preprocess a video: rotated or muted videos are re-encoded into the cache dir.
 */
public class MediaPreTreatActivity extends MediaSelectActivity implements Handler.Callback {

    String videoPath;
    /**
     * Created on the first re-encode and reused for later ones.
     */
    TXVideoEditer videoEditer;
    /**
     * Destination of the latest re-encode.
     */
    File outputFile;

    protected Handler handler;
    protected HandlerThread handlerThread;

    private XProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerThread = new HandlerThread("MediaPreTreatActivity");
        handlerThread.start();
        // Messages sent to handler run on the background thread and come back to handleMessage on
        // this activity.
        handler = new Handler(handlerThread.getLooper(), this);
        progressDialog = new XProgressDialog();
        progressDialog.setMessage(getString(StringRes.tx_join_pre));
        progressDialog.setOnCancelListener(new CancelPreTreatListener(this));
    }

    /**
     * Keeps the sound, so only a rotated video gets re-encoded.
     */
    protected void startPreTreat(String videoPath){
        preTreatVideo(videoPath, false);
    }

    protected void preTreatVideo(String videoPath, boolean deleteVoice) {

        this.videoPath = videoPath;

        MediaMetadataRetriever mr = new MediaMetadataRetriever();
        mr.setDataSource(videoPath);
        String rotationString = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int rotation = 0;
        try {
            // A missing or non-numeric value makes parseInt throw and leaves rotation at 0; for
            // example "90" gives 90 and forces a re-encode.
            rotation = Integer.parseInt(rotationString);
        } catch (Exception ignored) {
        }
        mr.release();

        // Nothing to re-encode: the video can be used as it is
        if (rotation == 0 && !deleteVoice) {
            onPreTreatFinished(videoPath);
            return;
        }

        if (videoEditer == null) {
            videoEditer = new TXVideoEditer(this);
        }
        // Set on every call so a reused editor still reports to this activity.
        videoEditer.setVideoGenerateListener(new VideoGenerateListener(this));
        videoEditer.setVideoPath(videoPath);
        if (rotation != 0) {
            videoEditer.setRenderRotation(0);
        }
        if (deleteVoice) {
            // Volume 0 mutes the generated output.
            videoEditer.setVideoVolume(0);
        }

        File cacheDir = CacheDirHelper.getCacheDir(this, CacheConfig.MEDIA_DIR);
        if (!cacheDir.exists()) {
            // Creates missing parent directories too.
            cacheDir.mkdirs();
        }
        // The millisecond timestamp keeps successive outputs from overwriting each other.
        outputFile = new File(cacheDir, System.currentTimeMillis() + ".mp4");
        videoEditer.generateVideo(3, outputFile.getAbsolutePath());
        // Progress for this dialog arrives through updateProgress.
        progressDialog.show(getFragmentManager());
    }

    protected void updateProgress(int progress){
        progressDialog.setProgress(progress);
    }

    protected void onPreTreatFinished(String videoPath){
        // The no-re-encode path calls this before the dialog was ever shown, hence the check.
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    protected void onPreTreatFailed(int errCode, String errMsg){
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
