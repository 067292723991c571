/*
 * Previews a video and lets the user flip it horizontally or vertically and rotate it clockwise in
 * 90-degree steps, then composes a transformed file and routes it to the editor. The path comes
 * from the intent or from the picker, and getVideoEditer loads it into a TXVodPlayer that does not
 * auto play. Flips and rotation change only the preview and the angle fields; complete() turns
 * those fields into compose arguments. Every edit deletes the last composed output through
 * clearCache, so complete() reuses a file only while the settings that produced it are unchanged.
 */
package com.xh.library.tx.transform.rotate;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.router.MediaProcessActivity;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * Module:   VideoRotateActivity
 * <p>
 * 视频旋转页面：实现视频旋转、翻转
 */
public class VideoRotateActivity extends MediaProcessActivity implements ITXVodPlayListener {
    private static final String TAG = "VideoRotateActivity";

    private String videoPath;
    XProgressDialog progressDialog;
    private TXVodPlayer player;
    private TXCloudVideoView playerView;

    private int metadataRotation;           //媒体数据的旋转角度
    private int horizontalFlipAngle = 0;    //水平翻转的角度
    private int verticalFlipAngle = 0;      //垂直翻转的角度
    private int rotateAngle = 0;            //顺时针旋转的角度
    /**
     * Holds the last composed output, or the one being composed; null when there is none.
     * complete() reuses it if it still exists on disk, and clearCache deletes it and resets it.
     */
    File outputFile;

    /**
     * Stays null until a video's info loads. Every playback and edit method checks it first,
     * because the player and the player view are created only after it is set.
     */
    private TXVideoInfo videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With an empty or absent path, ask the picker for one video; onSelectVideoSuccess then
        // continues with the chosen file.
        String filePath = getIntent().getStringExtra("Video_Path");
        if (TextUtils.isEmpty(filePath)) {
            selectVideo(1);
        } else {
            getVideoEditer(filePath);
        }
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> localVideos) {
        // Takes the first entry only, which matches the single selection requested in onCreate.
        LocalVideo video = localVideos.get(0);
        File local = resolveMediaFile(video);
        if (local != null) {
            getVideoEditer(local.getPath());
            // The tip only informs the user; a video with a duration over 15000 still loads.
            if (video.duration > 15000L) {
                showTip(getString(StringResourceIds.tx_video_tip));
            }
        } else {
            onSelectVideoFail();
        }
    }

    /**
     * Sets the layout and progress dialog, then reads the video info and reports failure and
     * finishes the screen if it is null. Otherwise it reads the rotation metadata and builds a
     * player that loads the file without auto play.
     */
    private void getVideoEditer(String filePath) {
        videoPath = filePath;
        Logger.info(TAG, "Transform file: " + videoPath);
        setContentView(LayoutResources.tactivity_rotate);
        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new RotateCancelListener(this));

        videoInfo = VideoUtil.getVideoInfo(this.videoPath);
        if (videoInfo == null) {
            onSelectVideoFail();
            finish();
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        // A missing or non-numeric rotation value makes parseInt throw, which leaves
        // metadataRotation at 0.
        String ori = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retriever.release();
            metadataRotation = Integer.parseInt(ori);
        } catch (Exception e) {
            metadataRotation = 0;
        }

        playerView = (TXCloudVideoView) findViewById(ViewIds.tcv_rotate);

        player = new TXVodPlayer(this);
        // Starts with no render rotation, so that rotateAngle 0 matches what is shown.
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setVodListener(this);

        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(FileUtil.getCacheFile(this, CacheKeys.recordStorageKey).getAbsolutePath());
        config.setMaxCacheItems(5);
        player.setConfig(config);

        // With auto play off, playback begins only when resumeVideo runs, either from onResume or
        // from onPlayEvent.
        player.setAutoPlay(false);
        player.setPlayerView(playerView);
        player.startPlay(videoPath);
    }

    //====== 视频播放监听器
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
        Logger.debug(TAG, "[PLAY EVENT] " + event);
        // Two specific event codes trigger resumeVideo, so the preview plays once the player
        // reports either of them even though auto play is off.
        if (event == 2013 ||
                event == 2006) {
            resumeVideo();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle bundle) {
    }

    //====== 生命同步
    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVideo();
    }

    /**
     * Package-private so that RotateCancelListener can restart the preview. The null check skips
     * calls made before a video has loaded, such as onResume while the picker is still open.
     */
    void resumeVideo() {
        if (videoInfo == null) {
            return;
        }
        player.resume();
        Logger.debug(TAG, "[RESUME VIDEO] SUCCESS");
    }

    private void pauseVideo() {
        if (videoInfo == null) {
            return;
        }
        player.pause();
        Logger.debug(TAG, "[PAUSE VIDEO] SUCCESS");
    }

    private void stopVideo() {
        if (videoInfo == null) {
            return;
        }
        player.stopPlay(true);
        Logger.debug(TAG, "[STOP VIDEO] SUCCESS");
    }

    //====== 事件回调
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Deletes any composed output before the superclass back handling runs.
        clearCache();
        super.onBackPressed();
    }

    /**
     * Deletes the output file if it exists and forgets it, and works when outputFile is already
     * null. Every edit calls it, as do back, cancel and failure, so complete() composes again
     * instead of reusing a stale result.
     */
    final void clearCache() {
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
        outputFile = null;
    }

    public void clickHelp(View view) {
        showHelp(getString(StringResourceIds.tx_help_rotate), 16);
    }

    //水平翻转
    public void flipHorizontal(View view) {
        if (videoInfo == null) {
            return;
        }
        clearCache();
        // Toggles between 0 and 180, for example 0, then 180, then 0. The value 180 means flipped
        // and becomes flipH in complete().
        horizontalFlipAngle = (horizontalFlipAngle + 180) % 360;
        playerView.setRotationY(horizontalFlipAngle);
    }

    //垂直翻转
    public void flipVertical(View view) {
        if (videoInfo == null) {
            return;
        }
        clearCache();
        // Same toggle as the horizontal flip; the value 180 becomes flipV in complete().
        verticalFlipAngle = (verticalFlipAngle + 180) % 360;
        playerView.setRotationX(verticalFlipAngle);
    }

    //顺时针旋转90度
    public void rotate(View view) {
        if (videoInfo == null) {
            return;
        }
        // Flips are cleared before the angle steps, so after a rotation the preview shows only the
        // rotation and complete() passes no flip.
        clearCache();
        verticalFlipAngle = 0;
        playerView.setRotationX(verticalFlipAngle);
        horizontalFlipAngle = 0;
        playerView.setRotationY(horizontalFlipAngle);

        // Steps 0, 90, 180, 270 and back to 0; the extra % 360 on the next line leaves the value
        // unchanged.
        rotateAngle = (rotateAngle + 90) % 360;
        int angle = rotateAngle % 360;
        // For example, the first tap gives rotateAngle 90, and renderRotation(90) returns 270 for
        // the player.
        player.setRenderRotation(renderRotation(angle));
    }

    /**
     * 1. 执行完成回调
     */
    public void complete(View view) {
        // Pauses the preview first. Cancel or failure handling resumes it again, while completion
        // finishes the screen.
        pauseVideo();
        // An existing output means no edit has happened since the last compose, so it goes
        // straight to the editor.
        if (outputFile != null && outputFile.exists()) {
            openEditor(outputFile.getAbsolutePath());
            return;
        }

        // The dialog is shown before composing so that RotateComposeCallback's progress updates
        // appear in it.
        progressDialog.show(getFragmentManager());
        outputFile = newOutputFile();
        // Each flip counts only at 180; rotateAngle is passed as it is, as one of 0, 90, 180 or
        // 270.
        boolean flipH = horizontalFlipAngle == 180;
        boolean flipV = verticalFlipAngle == 180;
        composeVideoTransformed(videoPath, outputFile.getAbsolutePath(), flipH, flipV, rotateAngle, new RotateComposeCallback(this));
    }

    /**
     * Called from RotateComposeCallback.onFailed. It closes the dialog if shown, reports the
     * error, deletes the partial output and restarts the preview.
     */
    final void onComposeError() {
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
        ToastUtils.show(this, StringResourceIds.tx_error_compose);
        clearCache();
        resumeVideo();
    }

    /**
     * Closes the dialog, then routes to the Video target with action Edit and passes the output
     * path under the same Video_Path key this screen reads. Finally it finishes this screen.
     */
    void openEditor(String outPut) {
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", "Edit");
        bundle.putString("Video_Path", outPut);
        getRouter().routeTo(this, "Video", bundle);
        finish();
    }

    // Maps the clockwise display angle to the player's render rotation
    private int renderRotation(int angle) {
        // Each case returns (360 - angle) % 360: 90 and 270 swap, and 180 stays 180.
        switch (angle) {
            case 90:
                return 270;
            case 180:
                return 180;
            case 270:
                return 90;
            // Any other value, including 0, gives no render rotation.
            default:
                return 0;
        }
    }
}
