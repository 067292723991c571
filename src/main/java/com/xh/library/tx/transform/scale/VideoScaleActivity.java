/*
 * Loads a video for preview into a TXVodPlayer that does not auto play. The path comes from the
 * intent's Video_Path or from a single-item picker. Lifecycle callbacks pause, resume and stop
 * playback, and each skips the call until the video info has loaded. Back navigation deletes any
 * file in outputFile first. The progress dialog's cancel listener releases the composer, clears
 * that file and resumes the preview.
 */
package com.xh.library.tx.transform.scale;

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
 * Module: VideoScaleActivity
 * <p>
 * 视频缩放页面
 */
public class VideoScaleActivity extends MediaProcessActivity implements ITXVodPlayListener {
    private static final String TAG = "VideoScaleActivity";

    private String videoPath;
    private XProgressDialog progressDialog;
    private TXVodPlayer player;
    private TXCloudVideoView playerView;

    /**
     * Output file that is deleted on back or cancel; clearCache removes it from disk and resets it
     * to null.
     */
    private File outputFile;
    /**
     * Null until a video loads. The playback methods check it because the player exists only after
     * it is set.
     */
    private TXVideoInfo videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With an empty or absent path, the picker opens for one video instead.
        String filePath = getIntent().getStringExtra("Video_Path");
        if (TextUtils.isEmpty(filePath)) {
            selectVideo(1);
        } else {
            getVideoEditer(filePath);
        }
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> localVideos) {
        // Takes the first entry, which matches the single selection requested in onCreate.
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
     * Sets the layout and progress dialog, then reads the video info. A null result reports
     * failure and finishes the screen before any player is created.
     */
    private void getVideoEditer(String filePath) {
        videoPath = filePath;
        Logger.info(TAG, "Transform file: " + videoPath);
        setContentView(LayoutResources.tactivity_scale);
        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new ScaleCancelListener(this));
        videoInfo = VideoUtil.getVideoInfo(videoPath);
        if (videoInfo == null) {
            onSelectVideoFail();
            finish();
            return;
        }

        playerView = (TXCloudVideoView) findViewById(ViewIds.tcv_scale);
        // The player starts unrotated and loads the file with auto play off, so it stays paused
        // until resumeVideo runs.
        player = new TXVodPlayer(this);
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setVodListener(this);

        TXVodPlayConfig config = new TXVodPlayConfig();
        // Cached items go under the record storage folder, with the count capped at 5.
        config.setCacheFolderPath(FileUtil.getCacheFile(this, CacheKeys.recordStorageKey).getAbsolutePath());
        config.setMaxCacheItems(5);
        player.setConfig(config);

        player.setAutoPlay(false);
        player.setPlayerView(playerView);
        player.startPlay(videoPath);
    }

    //====== 视频播放监听器
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
        Logger.debug(TAG, "[PLAY EVENT] " + event);
        // Two specific event codes trigger resumeVideo; apart from onResume, this is the only
        // thing that starts playback, since auto play is off.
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
     * Package-private for ScaleCancelListener, which restarts the preview after a cancelled
     * compose; it is skipped when no video has loaded.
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

    /**
     * Called from onDestroy; it does nothing when no video has loaded.
     */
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
        // Deletes any output file before the superclass back handling runs.
        clearCache();
        super.onBackPressed();
    }

    /**
     * Works when outputFile is null or already gone, and always leaves the field null.
     */
    final void clearCache() {
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
        outputFile = null;
    }

    public void clickHelp(View view) {
        showHelp(getString(StringResourceIds.app_name), 16);
    }
}
