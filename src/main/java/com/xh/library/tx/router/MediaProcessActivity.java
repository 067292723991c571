/*
 * Base activity that adds video processing to MediaSelectActivity through three engines.
 * Mp4Composer transcodes, filters, flips and rotates. TXVideoEditer regenerates a video with a set
 * volume, rotation, bitrate and stickers. TXVideoJoiner joins clips side by side. Only one
 * composer and one ProcessCallback are active at a time, because each compose call cancels the
 * previous one and replaces the callback. Composer events come in as messages on mainHandler and
 * go through dispatchMessage to that callback. The editer and the joiner are created lazily and
 * reused, and onDestroy cancels or frees all three.
 */
package com.xh.library.tx.router;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.Rotation;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.daasuu.mp4compose.filter.GlFilter;
import com.daasuu.mp4compose.logger.Logger;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;

import java.io.File;
import java.util.List;

public class MediaProcessActivity extends MediaSelectActivity {
    protected Handler mainHandler;
    protected Handler workerHandler;
    protected HandlerThread workerThread;

    private TXVideoEditer videoEditer;
    private TXVideoJoiner videoJoiner;

    private Mp4Composer composer;
    private ProcessCallback composeListener;

    /**
     * Both objects are built in field initializers with this, so they exist before onCreate and
     * are shared by every compose call.
     */
    private Mp4Composer.Listener progressListener = new ComposeProgressListener(this);
    private Logger composeCallback = new ComposeLogger(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callbacks run on the main looper, so ProcessCallback methods are called on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper(), new ProcessMessageHandler(this));

        workerThread = new HandlerThread("MediaPreTreatActivity");
        workerThread.start();
        // Messages on the background thread are handled through ProcessResultHandler.
        workerHandler = new Handler(workerThread.getLooper(), new ProcessResultHandler(this));
    }

    protected void dispatchMessage(Message msg) {
        // Codes: 1 means progress, with the percentage in arg1; 2 means canceled; 3 means
        // completed; 4 means failed. Any other code is ignored.
        switch (msg.what) {
            case 1:
                notifyProgress(msg.arg1);
                break;
            case 2:
                notifyCanceled();
                break;
            case 3:
                notifyCompleted();
                break;
            case 4:
                notifyFailed();
                break;
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void onWorkerMessage(Message msg) {
    }

    protected File newOutputFile() {
        // The name is the current epoch milliseconds plus ".mp4", so two calls in the same
        // millisecond return the same path.
        String name = System.currentTimeMillis() + ".mp4";
        return getOutputFile(name);
    }

    protected File getOutputFile(String name) {
        File cacheDir = FileUtil.getCacheFile(this, CacheKeys.editStorageKey);
        if (!cacheDir.exists()) {
            // The result of mkdirs is not checked. If creation fails, the returned File points
            // into a missing directory.
            cacheDir.mkdirs();
        }
        return new File(cacheDir, name);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseComposer clears the callback before it cancels, so a cancel notification that
        // arrives after destroy reaches no callback.
        releaseComposer();
        cancelJoin();
        cancelGenerate();
        releaseEditer();
    }
    //----------------------------------------------------------------------------------------------------------------------
    // 对视频的某些操作
    //----------------------------------------------------------------------------------------------------------------------

    /**
     * 将视频转码
     */
    protected void composeVideo(String srcPath, String destPath, int newWidth, int newHeight, ProcessCallback callback) {
        // This is a plain transcode to a new size, with sound kept and no filter.
        boolean twice = false;
        GlFilter filter = null;
        composeVideoWithFilter(srcPath, destPath, newWidth, newHeight, twice, filter, callback);
    }

    /**
     * twice is passed straight to mute, so true drops the audio track.
     */
    protected void composeVideoOption(String srcPath, String destPath, int newWidth, int newHeight, boolean twice, ProcessCallback callback) {
        GlFilter filter = null;
        composeVideoWithFilter(srcPath, destPath, newWidth, newHeight, twice, filter, callback);
    }

    protected void composeVideoWithFilter(String srcPath, String destPath, int newWidth, int newHeight, boolean twice, GlFilter filter, ProcessCallback callback) {
        // Any composer still running is cancelled before composer and composeListener are
        // replaced.
        if (composeListener != null && composer != null) {
            composer.cancel();
        }

        composeListener = callback;
        // width and height should be even numbers
        if ((newWidth & 0x1) == 0x1) {
            newWidth += 1;
        }
        if ((newHeight & 0x1) == 0x1) {
            newHeight += 1;
        }

        composer = new Mp4Composer(srcPath, destPath)
                .logger(composeCallback)
                .mute(twice)
                .filter(filter)
                .rotation(Rotation.NORMAL)
                .size(newWidth, newHeight)
                .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                .timeScale(0)
                .listener(progressListener)
                .start();
    }

    protected void composeVideoFiltered(String srcPath, String destPath, GlFilter filter, ProcessCallback callback) {
        if (composeListener != null && composer != null) {
            composer.cancel();
        }
        composeListener = callback;
        // The output is always muted. No size, rotation or fill mode is set.
        composer = new Mp4Composer(srcPath, destPath)
                .logger(composeCallback)
                .mute(true)
                .filter(filter)
                .timeScale(0)
                .listener(progressListener)
                .start();
    }

    protected void composeVideoTransformed(String srcPath, String destPath, boolean horizontal, boolean vertical, int rotation, ProcessCallback callback) {
        if (composeListener != null && composer != null) {
            composer.cancel();
        }
        composeListener = callback;
        // Unlike the other compose methods, this one keeps the audio and sets no size. rotation is
        // turned into the library enum by Rotation.fromInt.
        composer = new Mp4Composer(srcPath, destPath)
                .logger(composeCallback)
                .flipHorizontal(horizontal)
                .flipVertical(vertical)
                .rotation(Rotation.fromInt(rotation))
                .listener(progressListener)
                .start();
    }

    public void releaseComposer() {
        composeListener = null;
        if (composer != null) {
            composer.cancel();
            composer = null;
        }
    }

    private void notifyProgress(int p) {
        if (composeListener != null) {
            composeListener.onProgress(p);
        }
    }

    private void notifyCanceled() {
        if (composeListener != null) {
            composeListener.onCanceled();
        }
    }

    private void notifyCompleted() {
        if (composeListener != null) {
            composeListener.onCompleted();
        }
    }

    private void notifyFailed() {
        if (composeListener != null) {
            composeListener.onFailed();
        }
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 编辑视频
    //----------------------------------------------------------------------------------------------------------------------

    private TXVideoEditer getVideoEditer(String srcVideo) {
        // The first call builds the editer and sets up its preview once. Later calls only switch
        // the source path, so the editer is shared by every generate method.
        if (videoEditer == null) {
            videoEditer = new TXVideoEditer(this);
            videoEditer.setVideoPath(srcVideo);

            TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
            // This is the only place renderMode 2 is set, so every generate call uses that value.
            param.renderMode = 2;
            param.videoView = new FrameLayout(this); //空白的FrameLayout,仅用于初始化预览
            videoEditer.initWithPreview(param);
        } else {
            videoEditer.setVideoPath(srcVideo);
        }
        return videoEditer;
    }

    protected void generateVideoWithVolume(String srcVideo, String dstVideo, float vol, int rotation, int bitrate, TXVideoEditer.TXVideoGenerateListener listener) {
        // The editer is shared, so volume, rotation, bitrate and stickers are all set on every
        // call. Otherwise values left by an earlier call would carry over.
        TXVideoEditer editer = getVideoEditer(srcVideo);
        editer.setVideoVolume(vol);
        editer.setRenderRotation(rotation);
        editer.setVideoBitrate(bitrate);
        // Passing null clears any stickers left from an earlier generatePasterVideo call.
        editer.setPasterList(null);
        editer.setVideoGenerateListener(listener);
        editer.generateVideo(3, dstVideo);
    }

    protected void generateMutedVideo(String srcVideo, String dstVideo, int bitrate, TXVideoEditer.TXVideoGenerateListener listener) {
        TXVideoEditer editer = getVideoEditer(srcVideo);
        // Volume 0 together with rotation 0 gives the same frames without sound.
        editer.setVideoVolume(0);
        editer.setRenderRotation(0);
        editer.setVideoBitrate(bitrate);
        editer.setPasterList(null);
        editer.setVideoGenerateListener(listener);
        editer.generateVideo(3, dstVideo);
    }

    protected void generatePasterVideo(String srcVideo, String dstVideo, int bitrate, List<TXVideoEditConstants.TXPaster> pasterList, TXVideoEditer.TXVideoGenerateListener listener) {
        TXVideoEditer editer = getVideoEditer(srcVideo);
        // Volume 1.0f keeps the original audio level while the stickers are drawn in.
        editer.setVideoVolume(1.0f);
        editer.setRenderRotation(0);
        editer.setVideoBitrate(bitrate);
        editer.setPasterList(pasterList);
        editer.setVideoGenerateListener(listener);
        editer.generateVideo(3, dstVideo);
    }

    public void cancelGenerate() {
        if (videoEditer != null) {
            // Only the current job stops. The editer stays, so it can be reused.
            videoEditer.cancel();
        }
    }

    public void releaseEditer() {
        if (videoEditer != null) {
            videoEditer.release();
            // The field is nulled so that the next getVideoEditer builds and sets up a new editer.
            videoEditer = null;
        }
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 视频合成
    //----------------------------------------------------------------------------------------------------------------------

    public TXVideoJoiner getVideoJoiner() {
        if (videoJoiner == null) {
            videoJoiner = new TXVideoJoiner(this);
        }
        return videoJoiner;
    }

    protected int joinVideos(List<String> videos, List<TXVideoEditConstants.TXAbsoluteRect> splitRectList, int backgroundWidth, int backgroundHeight, String dstVideo, TXVideoJoiner.TXVideoJoinerListener listener) {
        TXVideoJoiner joiner = getVideoJoiner();
        // A non-zero code from setVideoPathList skips layout, listener and start entirely. That
        // code is returned, so callers must check it to know whether a join began.
        int code = joiner.setVideoPathList(videos);
        if (code == 0) {
            joiner.setSplitScreenList(splitRectList, backgroundWidth, backgroundHeight);
            joiner.setVideoJoinerListener(listener);
            joiner.splitJoinVideo(3, dstVideo);
        }
        return code;
    }

    public void cancelJoin() {
        if (videoJoiner != null) {
            // The joiner is only cancelled, never released, so it stays cached for later joins.
            videoJoiner.cancel();
        }
    }
}
