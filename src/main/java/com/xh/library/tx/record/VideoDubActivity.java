/*
 * Lets the user record a camera clip while a muted source video plays, then combines the two into
 * one picture-in-picture video. The source comes from the "Video_Path" extra or from a picker, and
 * getVideoEditer reads its info, clamps the duration limits, and sets up the player, progress bar,
 * buttons and preview. Each recording start seeks the player to the progress bar position so the
 * source stays aligned with the recorded time. Completion runs up to three steps in order: a
 * silent copy of the source, an optional rescale of the recording, and the join. The steps share
 * state through dubFile, ratioFile, mixFile, resultPath and resultInfo, which are cached between
 * steps and cleared when a segment is deleted or the screen is left.
 */
package com.xh.library.tx.record;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon.TXRecordResult;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.ColorResources;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.record.model.OffsetParams;
import com.xh.library.tx.record.dialog.DubSettingDialog;
import com.xh.library.tx.record.view.SizeFrameLayout;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.media.VideoUtil;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ITXVodPlayListener so that onPlayEvent and onNetStatus receive events from the
 * source-video player.
 */
public class VideoDubActivity extends XRecordActivity implements ITXVodPlayListener {

    // 播放控件
    private TXCloudVideoView playerView;
    /**
     * Created only in getVideoEditer, so it stays null until a video has been chosen; notifyCancel
     * and releaseRecorder check for null for that reason.
     */
    private TXVodPlayer player;
    /**
     * Camera preview shown as the small inset; its width relative to playerView also sets the
     * inset's pixel width in transformRecordAspect and mixVideos.
     */
    TXCloudVideoView recordView;
    // 进度控件
    private MarkProgressBar progressBar;
    // 配音相关
    private View modeButton;
    private View voiceButton;
    View recordButton;
    private View deleteButton;
    private View completeButton;
    /**
     * When true, the source fills the output frame and the recording is the inset, and the
     * recording may be rescaled first; when false, the two swap places in mixVideos.
     */
    boolean dubMode;
    // 完成时的 loading 框
    XProgressDialog progressDialog;

    /**
     * 边界
     */
    private int minDuration = 3000;
    /**
     * Both limits are in milliseconds; getVideoEditer shrinks them when the source is shorter than
     * these defaults.
     */
    private int maxDuration = 60000;

    /**
     * 原视频相关
     */
    // 本地地址
    private String videoPath;
    // 相关信息
    TXVideoInfo sourceInfo;

    /**
     * 布局配置
     */
    OffsetParams layoutConfig;

    /**
     * 结果相关
     */
    // 配音文件
    File dubFile;
    // 转码视频
    File ratioFile;
    // 混合视频
    File mixFile;
    // 录制的结果文件
    private String resultPath;
    // 录制的结果属性
    private TXVideoInfo resultInfo;

    GestureDetector gestureDetector;
    private SizeFrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutResources.qactivity_dub);
        // 录播容器
        frameLayout = (SizeFrameLayout) findViewById(ViewIds.ll_dub_record_join);
        frameLayout.setOnSizeChangedListener(new VideoDubActionListener(VideoDubActivity.this));
        // 播放控件预览
        playerView = (TXCloudVideoView) findViewById(ViewIds.sv_dub_video);
        // 录制控件预览
        recordView = (TXCloudVideoView) findViewById(ViewIds.sv_dub_record);
        // dubMode still holds its default false here, so the record preview starts invisible.
        recordView.setVisibility(dubMode ? View.VISIBLE : View.INVISIBLE);

        // 控制
        progressBar = (MarkProgressBar) findViewById(ViewIds.pb_dub_record);
        modeButton = findViewById(ViewIds.iv_dub_mode);
        voiceButton = findViewById(ViewIds.iv_dub_voice);
        recordButton = findViewById(ViewIds.iv_dub_record);
        deleteButton = findViewById(ViewIds.iv_dub_delete);
        completeButton = findViewById(ViewIds.iv_dub_complete);

        // 加载框
        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new VideoDubCancelListener(VideoDubActivity.this));

        // Shadows the field, which is only assigned inside getVideoEditer.
        String videoPath = getIntent().getStringExtra("Video_Path");
        if (TextUtils.isEmpty(videoPath)) {
            // Without a path, a picker is opened for one video instead.
            selectVideo(1);
        } else {
            getVideoEditer(videoPath);
        }
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> videos) {
        // Only the first picked video is used; a file that cannot be resolved is reported as a
        // failed selection.
        LocalVideo video = videos.get(0);
        File file = resolveMediaFile(video);
        if (file != null) {
            getVideoEditer(file.getPath());
        } else {
            onSelectVideoFail();
        }
    }

    private void getVideoEditer(String path) {
        videoPath = path;
        // Unreadable media ends the screen with a toast before any player or button is set up.
        sourceInfo = VideoUtil.getVideoInfo(path);
        if (sourceInfo == null) {
            ToastUtils.show(VideoDubActivity.this, StringResourceIds.tx_join_error_pre);
            finish();
            return;
        } else {
            // Example: a 2000 ms source gives min = max = 2000; a 20000 ms source gives
            // 3000/20000; a 90000 ms source keeps 3000/60000.
            if (sourceInfo.duration < minDuration) {
                minDuration = (int) sourceInfo.duration;
                maxDuration = minDuration;
            } else if (sourceInfo.duration < maxDuration) {
                maxDuration = (int) sourceInfo.duration;
            }
        }

        setDurationLimits(minDuration, maxDuration);

        layoutConfig = new OffsetParams();

        // The player is muted with autoplay off, rotation 0 and render mode 1, and it caches up to
        // five items in the record cache folder.
        player = new TXVodPlayer(this);
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setVodListener(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(FileUtil.getCacheFile(this, CacheKeys.recordStorageKey).getAbsolutePath());
        config.setMaxCacheItems(5);
        player.setConfig(config);
        player.setMute(true);
        player.setAutoPlay(false);
        player.setPlayerView(playerView);

        progressBar.setMax(maxDuration);
        // The minimum mark is drawn only when the range is non-empty; with a short source min
        // equals max and no mark appears.
        if (minDuration < maxDuration) progressBar.setFixedMark(minDuration, getResources().getColor(ColorResources.colorEnable));
        setRecordingMode(false);
        // No marks exist yet, so the delete button is hidden and the mode button is shown;
        // complete stays hidden at progress 0.
        updateDeleteButton(progressBar.getMarkCount());
        updateCompleteButton(0);

        recordButton.setOnTouchListener(new VideoDubSlideTouchListener(VideoDubActivity.this));
        playerView.setOnTouchListener(new VideoDubTouchForwarder(VideoDubActivity.this));
        gestureDetector = new GestureDetector(this, new VideoDubTapListener(VideoDubActivity.this));

        // Returns without effect while the container has not been measured (zero width or height).
        layoutPreviews();
        startPreview(recordView);
        player.startPlay(videoPath);
    }

    @Override
    protected boolean notifyStart() {
        // Refuses to start once the recorded total has reached the maximum.
        if (getDuration2() >= maxDuration) {
            ToastUtils.show(VideoDubActivity.this, StringResourceIds.tx_record_error_max_duration);
            return false;
        }
        boolean isStart = super.notifyStart();
        if (isStart) {
            setRecordingMode(true);
            // The bar holds milliseconds and seek takes seconds: a progress of 4500 seeks to 4.5
            // s, so the source resumes where the previous segment ended.
            player.seek(progressBar.getProgress() / 1000f);
            player.resume();
        }
        return isStart;
    }

    @Override
    protected boolean notifyError() {
        boolean notifyError = super.notifyError();
        if (notifyError) {
            setRecordingMode(true);
            player.resume();
        }
        return notifyError;
    }

    @Override
    protected void notifyCancel() {
        super.notifyCancel();
        // Pausing the source keeps it from running ahead while no segment is being recorded.
        if (player != null) player.pause();
    }

    @Override
    protected void stopRecord() {
        super.stopRecord();
        setRecordingMode(false);
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        if (player != null) player.stopPlay(true);
    }

    /**
     * Leaving recording mode only brings back the voice button; the mode and delete buttons are
     * restored separately by updateDeleteButton.
     */
    private void setRecordingMode(boolean isRecording) {
        if (isRecording) {
            voiceButton.setVisibility(View.INVISIBLE);
            modeButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode and delete buttons are mutually exclusive: the mode can only be changed while no
     * segment exists.
     */
    private void updateDeleteButton(int marks) {
        boolean hasData = marks > 0;
        if (hasData) {
            deleteButton.setVisibility(View.VISIBLE);
            modeButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
            modeButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateCompleteButton(int progress) {
        // Complete appears only once the recorded time reaches minDuration, e.g. 3000 ms by
        // default.
        if (progress >= minDuration) {
            completeButton.setVisibility(View.VISIBLE);
        } else {
            completeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fits the source aspect ratio into the padded container, then sizes and places the inset.
     * Example: a 720x1280 source in a 1080x1600 container gives h = 1920 > 1600, so w = 900 and h
     * = 1600, back = 45, margin = 80, recordWidth = 180, and leftPadding = 90.
     */
    final void layoutPreviews() {

        int width = sourceInfo.width;
        int height = sourceInfo.height;
        int containerWidth = frameLayout.getWidth() - frameLayout.getPaddingLeft() - frameLayout.getPaddingRight();
        int containerHeight = frameLayout.getHeight() - frameLayout.getPaddingTop() - frameLayout.getPaddingBottom();
        if (containerWidth <= 0 || containerHeight <= 0) {
            return;
        }
        int w = containerWidth;
        // Integer math; width-first fitting switches to height-first when the height would
        // overflow.
        int h = containerWidth * height / width;
        if (h > containerHeight) {
            w = containerHeight * width / height;
            h = containerHeight;
        }

        int back = w / 20;
        int margin = h / 20;

        int recordWidth = w / 5;
        int recordHeight = adjustHeight(recordWidth);

        // Keeps the inset inside the video height minus a margin at the top and bottom,
        // recomputing the width from the clamped height.
        if (recordHeight > h - 2 * margin) {
            recordHeight = h - 2 * margin;
            recordWidth = adjustWidth(recordHeight);
        }
        int leftPadding = (containerWidth - w) >> 1;
        int topPadding = (containerHeight - h) >> 1;
        // All four edges of the Rect hold the same letterbox offsets, so any corner receives a
        // matching inset.
        Rect rect = new Rect(leftPadding, topPadding, leftPadding, topPadding);
        // layoutConfig.offsetY is used as a corner index here, not as a vertical offset.
        FrameLayout.LayoutParams layoutParams = applyCornerMargins(new FrameLayout.LayoutParams(recordWidth, recordHeight), rect, layoutConfig.offsetY, back, margin);
        recordView.setLayoutParams(layoutParams);
        recordView.requestLayout();
    }

    /**
     * Corner 0 is top-left, 1 top-right, 2 bottom-left, 3 bottom-right; any other value falls back
     * to top-left. Only the two margins facing the chosen corner are set.
     */
    private FrameLayout.LayoutParams applyCornerMargins(FrameLayout.LayoutParams params, Rect padding, int corner, int back, int margin) {
        switch (corner) {
            case 0:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = back + padding.left;
                params.topMargin = margin + padding.top;
                break;
            case 1:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.rightMargin = back + padding.right;
                params.topMargin = margin + padding.top;
                break;
            case 2:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.leftMargin = back + padding.left;
                params.bottomMargin = margin + padding.bottom;
                break;
            case 3:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.rightMargin = back + padding.right;
                params.bottomMargin = margin + padding.bottom;
                break;
            default:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = back + padding.left;
                params.topMargin = margin + padding.top;
                break;
        }
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preview is stopped in onPause, so it must be restarted here.
        startPreview(recordView);
    }

    @Override
    protected boolean startPreview(TXCloudVideoView recordView) {
        // The parent's result reflects camera permission; without it the record button is disabled
        // so recording cannot start.
        boolean hasCameraPermission = super.startPreview(recordView);
        if (hasCameraPermission) {
            recordButton.setEnabled(true);
        } else {
            recordButton.setEnabled(false);
        }
        return hasCameraPermission;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling before stopping the preview also pauses the source player through
        // notifyCancel.
        notifyCancel();
        stopPreview();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving discards every generated file: the mix, the rescaled recording and the silent
        // source copy.
        if (mixFile != null) mixFile.delete();
        clearRecordResult();
        deleteDubFile();
        super.onBackPressed();
    }

    public void voiceSetting(View view) {
        showVoiceDialog();
    }

    /**
     * The dialog receives the current mode, aspect ratio and inset corner; changes come back
     * through the settings listener.
     */
    public void dubModeSetting(View view) {
        DubSettingDialog dubSettings = new DubSettingDialog();
        Bundle args = new Bundle();
        args.putBoolean("dub_mode", dubMode);
        args.putInt("aspect_ratio", getAspectRatio());
        args.putInt("position", layoutConfig.offsetY);
        dubSettings.setArguments(args);
        dubSettings.setListener(new VideoDubSettingsListener(VideoDubActivity.this));
        dubSettings.show(getFragmentManager());
    }

    /**
     * Drops the last recorded segment and its mark, then refreshes both buttons from the bar's
     * remaining state.
     */
    public void resetLastRecord(View view) {
        deleteLastPart2();
        progressBar.removeLastMark();
        updateDeleteButton(progressBar.getMarkCount());
        updateCompleteButton(progressBar.getProgress());
    }

    private void applyRecordProgress(float progressInc) {
        setZoomRatio(progressInc);
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle bundle) {

    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
        Logger.info("VideoMixRecordActivity", "[PLAY EVENT] " + event);
        if (event == 2013 || event == 2006) {
            this.player.resume();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // Each segment start adds a mark at the current progress; resetLastRecord removes these
        // one at a time.
        progressBar.addMark(progressBar.getProgress());
        updateDeleteButton(progressBar.getMarkCount());
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        super.onRecordProgress(milliSecond);
        // The value is the total recorded time in milliseconds and drives both the bar and the
        // complete button.
        progressBar.setProgress((int) milliSecond);
        updateCompleteButton((int) milliSecond);
    }

    @Override
    protected void deleteLastPart2() {
        super.deleteLastPart2();
        // Any cached result or rescaled file no longer matches the remaining segments, so it is
        // discarded.
        clearRecordResult();
    }

    /**
     * dubFile is kept because it depends only on the source; ratioFile derives from the recording
     * and is deleted.
     */
    private void clearRecordResult() {
        resultInfo = null;
        resultPath = null;
        if (ratioFile != null) {
            ratioFile.delete();
            ratioFile = null;
        }
    }

    private void deleteDubFile() {
        if (dubFile != null) {
            dubFile.delete();
            dubFile = null;
        }
    }

    /**
     * The dialog is shown only if completion was accepted; processing continues in
     * onRecordComplete.
     */
    public void completeRecord(View view) {
        if (completeRecord()) {
            progressDialog.show(getFragmentManager());
        }
    }

    @Override
    public void onRecordComplete(TXRecordResult result) {
        super.onRecordComplete(result);
        setRecordingMode(false);
        updateDeleteButton(progressBar.getMarkCount());
        updateCompleteButton(progressBar.getProgress());
        handleRecordResult(result);
    }

    private void handleRecordResult(TXRecordResult result) {
        // A negative retCode aborts the chain with the generic failure toast.
        if (result.retCode < 0) {
            // 错误处理
            if (progressDialog.hasShow()) progressDialog.dismissAllowingStateLoss();
            cancelGenerate(null);
            Logger.error("VideoMixRecordActivity", "[Complete Error: " + result.retCode + "] " + result.descMsg);
            return;
        }
        if (!progressDialog.hasShow()) progressDialog.show(getFragmentManager());
        // Cached values survive repeated completion until a segment is deleted or back is pressed.
        if (resultInfo == null) resultInfo = VideoUtil.getVideoInfo(result.videoPath);
        if (resultPath == null) resultPath = result.videoPath;
        transformDubVideo();
    }

    private void transformDubVideo() {
        // 已生成则跳过此步
        if (dubFile != null && dubFile.exists()) {
            if (!transformRecordAspect()) {
                mixVideos();
            }
            return;
        }
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 1, 3));
        dubFile = newOutputFile();
        // Volume 0 produces a silent copy of the source at its original bitrate, used as the
        // source track in the mix.
        generateVideoWithVolume(videoPath, dubFile.getAbsolutePath(), 0.0F, 0, sourceInfo.bitrate, new VideoDubGenerateListener(VideoDubActivity.this));
    }

    final boolean transformRecordAspect() {
        if (!dubMode) return false;
        // Example: source width 720, recordView 180 and playerView 900 give 144. If the recording
        // is already 144 wide, no rescale happens; an existing ratioFile also skips the step.
        int recordWidth = sourceInfo.width * recordView.getWidth() / playerView.getWidth();
        if (recordWidth != resultInfo.width) {
            // 已生成则跳过此步
            if (ratioFile != null && ratioFile.exists()) {
                return false;
            }
            progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 2, 3));
            ratioFile = newOutputFile();
            int recordHeight = adjustHeight(recordWidth);
            composeVideo(resultPath, ratioFile.getAbsolutePath(), recordWidth, recordHeight, new VideoDubRecordListener(VideoDubActivity.this));
            return true;
        }
        return false;
    }

    /**
     * 混合视频
     */
    final void mixVideos() {
        // Prefers the silent copy over the original source and the rescaled recording over the raw
        // one when they exist; index 0 is the source and index 1 is the recording.
        List<String> videos = new ArrayList<>();
        String path = videoPath;
        if (dubFile != null) path = dubFile.getAbsolutePath();
        String recordPath = resultPath;
        if (ratioFile != null) recordPath = ratioFile.getAbsolutePath();
        videos.add(path);
        videos.add(recordPath);

        int width = sourceInfo.width;
        int height = sourceInfo.height;
        // Same scaling as in transformRecordAspect, so the inset in the output matches its
        // on-screen share of the player.
        int recordWidth = recordView.getWidth() * width / playerView.getWidth();
        int recordHeight = adjustHeight(recordWidth);
        int back = width / 20;
        int margin = height / 20;
        // Corner 0 keeps the top-left offsets; 1 mirrors x, 2 mirrors y, and any other value
        // mirrors both. Example: width 720, inset 144, back 36 with corner 1 gives x = 720 - 144 -
        // 36 = 540.
        if (layoutConfig.offsetY == 0) ;
        else if (layoutConfig.offsetY == 1) {
            back = width - recordWidth - back;
        } else if (layoutConfig.offsetY == 2) {
            margin = height - recordHeight - margin;
        } else {
            back = width - recordWidth - back;
            margin = height - recordHeight - margin;
        }

        List<TXVideoEditConstants.TXAbsoluteRect> rects = new ArrayList<>();
        TXVideoEditConstants.TXAbsoluteRect recordRect = new TXVideoEditConstants.TXAbsoluteRect();
        recordRect.x = back;
        recordRect.y = margin;
        recordRect.width = recordWidth;
        recordRect.height = recordHeight;

        TXVideoEditConstants.TXAbsoluteRect backRect = new TXVideoEditConstants.TXAbsoluteRect();
        backRect.x = 0;
        backRect.y = 0;
        backRect.width = width;
        backRect.height = height;

        // Rects pair with videos by index: in dub mode the source fills the frame and the
        // recording is the inset; otherwise the source becomes the inset.
        if (dubMode) {
            rects.add(backRect);
            rects.add(recordRect);
        } else {
            rects.add(recordRect);
            rects.add(backRect);
        }

        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 3, 3));
        // A previous mix is replaced, so repeated completion does not leave stale output.
        if (mixFile != null) mixFile.delete();
        mixFile = newOutputFile();
        joinVideos(videos, rects, width, height, mixFile.getAbsolutePath(), new VideoDubJoinListener(VideoDubActivity.this));
    }

    /**
     * A null or empty reason falls back to the generic completion-failure message.
     */
    void cancelGenerate(String reason) {
        if (progressDialog.hasShow()) progressDialog.dismissAllowingStateLoss();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.show(getBaseContext(), StringResourceIds.tx_record_error_complete);
        } else {
            ToastUtils.show(getBaseContext(), reason);
        }
    }
}
