/*
 * Records a camera clip next to a chosen background video and then combines the two into one file.
 * The background path comes from the intent or from a picker. getVideoEditer then reads the
 * video's info, clamps the recording duration to it, sets up a muted TXVodPlayer and lays out both
 * previews according to joinConfig. The recorder callbacks for start, progress, cancel and
 * completion keep background playback, the marked progress bar and button visibility in step. On
 * completion, handleRecordResult runs up to three steps in order (rotate the background, match
 * widths, join), each writing a temp file field that later steps and the back handler read.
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
import android.widget.ImageView;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.layout.ColorIds;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.record.dialog.FrameSettingDialog;
import com.xh.library.tx.record.model.OffsetParams;
import com.xh.library.tx.record.view.SizeFrameLayout;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends XRecordActivity into a split-screen or picture-in-picture duet. It overrides the
 * recorder hooks to drive the background player and the UI, and implements ITXVodPlayListener to
 * react to playback events.
 */
public class VideoMixRecordActivity extends XRecordActivity implements ITXVodPlayListener {
    // 背景视频播放器
    private TXVodPlayer vodPlayer;
    // 录制时长范围
    private int minDuration = 3 * 1000;
    /**
     * Bounds in milliseconds for the total recording, 3 s to 60 s by default. getVideoEditer
     * lowers them to the background video's length so the recording cannot outlast it.
     */
    private int maxDuration = 60 * 1000;

    // 背景视频
    private String videoPath;
    // 拍摄视频路径
    private String recordPath;
    // 背景视频信息
    private TXVideoEditConstants.TXVideoInfo sourceVideoInfo;
    // 拍摄视频信息
    private TXVideoEditConstants.TXVideoInfo recordVideoInfo;

    // 合拍配置
    OffsetParams joinConfig;
    // 视频组合进度
    XProgressDialog progressDialog;

    // 背景视频播放视图
    private TXCloudVideoView mixVideoView;
    // 合拍容器
    private SizeFrameLayout joinLayout;
    // 手势支持
    GestureDetector gestureDetector;

    // 可录制进度条
    private MarkProgressBar progressBar;
    // 顶部容器
    private View topBar;
    // 闪光灯开关
    private ImageView flashSwitch;
    // 录制按钮
    View recordButton;
    // 完成按钮
    private View completeButton;
    // 删除按钮
    private View deleteButton;
    // 画外音按钮
    private View voiceButton;
    // 画面位置按钮
    private View positionButton;
    // 拍摄视频
    TXCloudVideoView recordView;
    // 保存文件引用
    File rotatedFile;
    /**
     * Step 2 output when the background video is rescaled to fit the recording; mixVideos prefers
     * it over rotatedFile and the source path.
     */
    File scaledFile;
    /**
     * Step 2 output when the recorded video is resized instead; it is derived from the recording,
     * so clearRecordResult deletes it.
     */
    File resizedFile;
    /**
     * Final joined video; deleted and recreated on every mix and removed on back.
     */
    File mixedFile;

    /**
     * Rotation read from the background video in getVideoEditer; any non-zero value makes
     * transformRotation run step 1 before mixing.
     */
    private int rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutResources.qactivity_mix_record);

        recordView = (TXCloudVideoView) findViewById(ViewIds.sv_mix_record);
        mixVideoView = (TXCloudVideoView) findViewById(ViewIds.sv_mix_video);
        progressBar = (MarkProgressBar) findViewById(ViewIds.pb_mix_record);
        topBar = findViewById(ViewIds.rl_mix_record_top);
        flashSwitch = (ImageView) findViewById(ViewIds.iv_mix_record_switch_flash);
        flashSwitch.setVisibility(View.GONE);
        joinLayout = (SizeFrameLayout) findViewById(ViewIds.ll_mix_record_join);
        // layoutPreviews can only size the previews once the container has a measured size, so
        // size changes are reported to a listener that holds this activity.
        joinLayout.setOnSizeChangedListener(new VideoMixActionListener(this));
        recordButton = findViewById(ViewIds.iv_mix_record_record);
        voiceButton = findViewById(ViewIds.iv_mix_record_voice);
        positionButton = findViewById(ViewIds.iv_mix_record_position);
        deleteButton = findViewById(ViewIds.iv_mix_record_delete);
        completeButton = findViewById(ViewIds.iv_mix_record_complete);

        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new VideoMixCancelListener(this));

        // This local shadows the field, which is only set inside getVideoEditer; an empty or
        // missing extra falls back to selectVideo.
        String videoPath = getIntent().getStringExtra("Video_Path");
        if (TextUtils.isEmpty(videoPath)) {
            selectVideo(1);
        } else {
            getVideoEditer(videoPath);
        }
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> result) {
        // Only the first picked entry is used, and a null file from resolveMediaFile is reported
        // as a selection failure.
        File videoFile = resolveMediaFile(result.get(0));
        if (videoFile != null) {
            getVideoEditer(videoFile.getPath());
        } else {
            onSelectVideoFail();
        }
    }

    private void getVideoEditer(String videoPath) {
        this.videoPath = videoPath;
        // Every later step (duration limits, layout, mixing sizes) needs this info, so a null
        // result ends the screen here.
        this.sourceVideoInfo = VideoUtil.getVideoInfo(videoPath);
        if (sourceVideoInfo == null) {
            // 获取视频信息失败，通知结束
            ToastUtils.showToast(this, StringResourceIds.tx_join_error_pre);
            finish();
            return;
        }
        this.rotation = VideoUtil.getVideoRotation(videoPath);
        // Worked example: a 2000 ms background sets min and max to 2000; a 30000 ms one keeps min
        // 3000 and lowers max to 30000; a 90000 ms one keeps 3000 and 60000.
        if (this.sourceVideoInfo.duration < this.minDuration) {
            this.minDuration = (int) this.sourceVideoInfo.duration;
            this.maxDuration = this.minDuration;
        } else if (this.sourceVideoInfo.duration < this.maxDuration) {
            this.maxDuration = (int) this.sourceVideoInfo.duration;
        }
        setDurationLimits(minDuration, maxDuration);

        this.joinConfig = new OffsetParams();

        this.vodPlayer = new TXVodPlayer(this);
        vodPlayer.setRenderRotation(0);
        vodPlayer.setRenderMode(1);
        vodPlayer.setVodListener(this);
        TXVodPlayConfig playConfig = new TXVodPlayConfig();
        playConfig.setCacheFolderPath(FileUtil.getCacheFile(this, CacheKeys.recordStorageKey).getAbsolutePath());
        playConfig.setMaxCacheItems(5);
        vodPlayer.setConfig(playConfig);
        // Muted, and with autoplay off, so playback waits for a resume call; onPlayEvent and
        // notifyStart make those calls.
        vodPlayer.setMute(true);
        vodPlayer.setAutoPlay(false);
        vodPlayer.setPlayerView(mixVideoView);

        progressBar.setMax(maxDuration);
        // The fixed mark shows where the minimum duration lies; when min equals max, as with a
        // short background, no mark is drawn.
        if (minDuration < maxDuration) {
            progressBar.setFixedMark(minDuration, getResources().getColor(ColorIds.colorEnable));
        }
        // Initial idle state with no segments: delete is hidden, position is shown, and complete
        // stays hidden at progress 0.
        setRecordingUi(false);
        updateDeleteVisibility(progressBar.getMarkCount());
        updateCompleteVisibility(0);
        recordButton.setOnTouchListener(new VideoMixTouchListener(this));
        mixVideoView.setOnTouchListener(new MixPreviewTouchListener(this));
        gestureDetector = new GestureDetector(this, new MixFocusGestureListener(this));
        // May return early if the container is not measured yet; see layoutPreviews.
        layoutPreviews();
        // 开启预览
        startPreview(recordView);
        // Playback starts only after the player is fully configured and attached to mixVideoView.
        vodPlayer.startPlay(this.videoPath);
    }

    /**
     * 开始录制通知，如果可录制最大时长用完，将通知Toast并返回不再录制
     *
     * @return false表示不录制
     */
    @Override
    protected boolean notifyStart() {
        // Once the recorded total reaches maxDuration, no new segment may start.
        if (getDuration2() >= maxDuration) {
            // 已达到最大录制时长
            ToastUtils.showToast(this, StringResourceIds.tx_record_error_max_duration);
            return false;
        }
        boolean start = super.notifyStart();
        if (start) {
            setRecordingUi(true);
            // 开启播放
            vodPlayer.seek(progressBar.getProgress() / 1000f);
            vodPlayer.resume();
        }
        return start;
    }

    @Override
    protected boolean notifyError() {
        boolean result = super.notifyError();
        if (result) {
            setRecordingUi(true);
            // 开启播放
            vodPlayer.resume();
        }
        return result;
    }

    @Override
    protected void notifyCancel() {
        super.notifyCancel();
        // vodPlayer is created only in getVideoEditer, and onPause calls this even before a
        // background video is chosen, hence the null check.
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
    }

    /**
     * 停止录制
     */
    @Override
    protected void stopRecord() {
        super.stopRecord();
        // 还原界面
        setRecordingUi(false);
    }

    /**
     * 释放录制，并停止背景视频播放
     */
    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
    }

    /**
     * While recording, all editing controls are hidden. Turning recording off shows only the top
     * bar and voice button and leaves delete and position to updateDeleteVisibility, because which
     * of those two shows depends on whether any segment exists.
     */
    private void setRecordingUi(boolean recording) {
        if (recording) {
            // 隐藏视图
            topBar.setVisibility(View.INVISIBLE);
            voiceButton.setVisibility(View.INVISIBLE);
            positionButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            // 显示视图
            topBar.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delete and position are mutually exclusive. With at least one segment mark the layout can no
     * longer change and delete is offered; with zero marks position is offered instead.
     */
    private void updateDeleteVisibility(int markCount) {
        boolean ready = markCount > 0;
        if (ready) {
            deleteButton.setVisibility(View.VISIBLE);
            positionButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
            positionButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateCompleteVisibility(int progress) {
        // Example with min 3000: progress 2999 hides the complete button and 3000 shows it.
        if (progress >= minDuration) {
            completeButton.setVisibility(View.VISIBLE);
        } else {
            completeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes and places recordView and mixVideoView inside joinLayout for the current joinConfig.
     * offsetX 1 overlays a small recording on a fitted background, offsetX 2 overlays a small
     * background on a fitted recording, and any other offsetX splits the area, top/bottom unless
     * offsetY is 0 or 2.
     */
    final void layoutPreviews() {
        int videoWidth = sourceVideoInfo.width;
        int videoHeight = sourceVideoInfo.height;
        // The usable area excludes padding; before measurement it is zero or negative and the
        // method returns without changes.
        int joinWidth = joinLayout.getWidth() - joinLayout.getPaddingLeft() - joinLayout.getPaddingRight();
        int joinHeight = joinLayout.getHeight() - joinLayout.getPaddingTop() - joinLayout.getPaddingBottom();
        if (joinWidth <= 0 || joinHeight <= 0) {
            return;
        }
        if (joinConfig.offsetX == 1) {
            // 小窗口：拍摄视频覆盖在背景视频上
            int parentHeight = joinWidth * videoHeight / videoWidth;
            int parentWidth;
            if (parentHeight > joinHeight) {
                parentWidth = videoWidth * joinHeight / videoHeight;
                parentHeight = joinHeight;
            } else {
                parentWidth = joinWidth;
            }
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(parentWidth, parentHeight);
            parentParams.gravity = Gravity.CENTER;
            mixVideoView.setLayoutParams(parentParams);

            // The overlay is a fifth of the fitted width with a 1/20 inset; for 1080x1920 that is
            // 216 wide with margins 54 and 96. Its height comes from adjustHeight and is capped to
            // fit between the vertical insets.
            int marginX = parentWidth / 20;
            int marginY = parentHeight / 20;
            int videoSmallWidth = parentWidth / 5;
            int videoSmallHeight = adjustHeight(videoSmallWidth);
            if (videoSmallHeight > parentHeight - 2 * marginY) {
                videoSmallHeight = parentHeight - 2 * marginY;
                videoSmallWidth = adjustWidth(videoSmallHeight);
            }
            // Half the leftover space on each side is the letterbox margin around the fitted view.
            // The Rect stores it on all four sides so applyOverlayPosition can inset from
            // whichever corner it uses.
            int marginHorizontal = (joinWidth - parentParams.width) >> 1;
            int marginVertical = (joinHeight - parentParams.height) >> 1;
            Rect parentRect = new Rect(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
            parentParams = new FrameLayout.LayoutParams(videoSmallWidth, videoSmallHeight);
            parentParams = applyOverlayPosition(parentParams, parentRect, joinConfig.offsetY, marginX, marginY);
            // 覆盖view
            joinLayout.removeView(recordView);
            joinLayout.addView(recordView, parentParams);
        } else if (joinConfig.offsetX == 2) {
            // 大窗口：背景视频覆盖在拍摄视频上
            int newHeight = adjustHeight(joinWidth);
            int newWidth;
            if (newHeight > joinHeight) {
                newWidth = adjustWidth(joinHeight);
                newHeight = joinHeight;
            } else {
                newWidth = joinWidth;
            }
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(newWidth, newHeight);
            parentParams.gravity = Gravity.CENTER;
            recordView.setLayoutParams(parentParams);

            int marginX = newWidth / 20;
            int marginY = newHeight / 20;
            int smallWidth = newWidth / 5;
            // Here the small background keeps the background's own aspect ratio, whereas the
            // offsetX 1 branch sizes its overlay through adjustHeight.
            int smallHeight = smallWidth * videoHeight / videoWidth;
            if (smallHeight > newHeight - 2 * marginY) {
                smallHeight = newHeight - 2 * marginY;
                smallWidth = smallHeight * videoWidth / videoHeight;
            }
            int marginHorizontal = (joinWidth - parentParams.width) >> 1;
            int marginVertical = (joinHeight - parentParams.height) >> 1;
            Rect parentRect = new Rect(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
            parentParams = new FrameLayout.LayoutParams(smallWidth, smallHeight);
            parentParams = applyOverlayPosition(parentParams, parentRect, joinConfig.offsetY, marginX, marginY);
            // 覆盖view
            joinLayout.removeView(mixVideoView);
            joinLayout.addView(mixVideoView, parentParams);
        } else if (joinConfig.offsetY != 0 && joinConfig.offsetY != 2) {
            // 上下分屏
            int partHeight = adjustHeight(videoWidth);
            boolean top = joinConfig.offsetY == 1;
            int totalHeight = partHeight + videoHeight;
            int topHeight = joinHeight * partHeight / totalHeight;
            int topWidth = topHeight * videoWidth / partHeight;
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topWidth, topHeight);
            topParams.gravity = Gravity.CENTER_HORIZONTAL;
            int bottomHeight = joinHeight * videoHeight / totalHeight;
            int bottomWidth = bottomHeight * videoWidth / videoHeight;
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(bottomWidth, bottomHeight);
            bottomParams.gravity = Gravity.CENTER_HORIZONTAL;

            // offsetY 1 puts recordView above mixVideoView; otherwise recordView is pushed down by
            // the background's height and the background sits at the top.
            topParams.topMargin = top ? 0 : bottomHeight;
            bottomParams.topMargin = top ? topHeight : 0;
            recordView.setLayoutParams(topParams);
            mixVideoView.setLayoutParams(bottomParams);
            joinLayout.requestLayout();
        } else {
            // 左右分屏
            int partWidth = adjustWidth(videoHeight);
            boolean left = joinConfig.offsetY == 0;
            int totalWidth = partWidth + videoWidth;
            int leftWidth = joinWidth * partWidth / totalWidth;
            int leftHeight = leftWidth * videoHeight / partWidth;
            FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(leftWidth, leftHeight);
            leftParams.gravity = Gravity.CENTER_VERTICAL;
            int rightWidth = joinWidth * videoWidth / totalWidth;
            int rightHeight = rightWidth * videoHeight / videoWidth;
            FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(rightWidth, rightHeight);
            rightParams.gravity = Gravity.CENTER_VERTICAL;

            // offsetY 0 puts recordView on the left; otherwise it starts after the background's
            // width.
            leftParams.leftMargin = left ? 0 : rightWidth;
            rightParams.leftMargin = left ? leftWidth : 0;
            recordView.setLayoutParams(leftParams);
            mixVideoView.setLayoutParams(rightParams);
            joinLayout.requestLayout();
        }
    }

    /**
     * Anchors the overlay to the corner chosen by offsetY: 0 top-left, 1 top-right, 2 bottom-left,
     * 3 bottom-right, and anything else top-left. It offsets the overlay by the letterbox margin
     * plus the inset so it stays inside the fitted preview.
     */
    private FrameLayout.LayoutParams applyOverlayPosition(FrameLayout.LayoutParams childParams, Rect parentRect, int offsetY, int marginX, int marginY) {
        switch (offsetY) {
            case 0:
                // 左上
                childParams.gravity = Gravity.TOP | Gravity.LEFT;
                childParams.leftMargin = parentRect.left + marginX;
                childParams.topMargin = parentRect.top + marginY;
                break;
            case 1:
                // 右上
                childParams.gravity = Gravity.TOP | Gravity.RIGHT;
                childParams.rightMargin = parentRect.right + marginX;
                childParams.topMargin = parentRect.top + marginY;
                break;
            case 2:
                // 左下
                childParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                childParams.leftMargin = parentRect.left + marginX;
                childParams.bottomMargin = parentRect.bottom + marginY;
                break;
            case 3:
                // 右下
                childParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                childParams.rightMargin = parentRect.right + marginX;
                childParams.bottomMargin = parentRect.bottom + marginY;
                break;
            default:
                childParams.gravity = Gravity.TOP | Gravity.LEFT;
                childParams.leftMargin = parentRect.left + marginX;
                childParams.topMargin = parentRect.top + marginY;
                break;
        }
        return childParams;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stops the preview, so it is started again on every resume.
        startPreview(recordView);
    }

    @Override
    protected boolean startPreview(TXCloudVideoView videoView) {
        // The record button is usable only while the camera preview runs; the flash switch, hidden
        // in onCreate, appears once a preview starts.
        boolean result = super.startPreview(videoView);
        if (result) {
            flashSwitch.setVisibility(View.VISIBLE);
            recordButton.setEnabled(true);
        } else {
            recordButton.setEnabled(false);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any segment in progress is cancelled before the preview stops.
        notifyCancel();
        stopPreview();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // 删除存储的视频
        if (mixedFile != null) {
            // Leaving discards the joined output and every intermediate file.
            mixedFile.delete();
        }
        // 清除拍摄视频信息
        clearRecordResult();
        // 删除temp
        deleteTempFiles();
        super.onBackPressed();
    }

    public void voiceSetting(View view) {
        showVoiceDialog();
    }

    public void positionSetting(View view) {
        FrameSettingDialog dialog = new FrameSettingDialog();
        Bundle args = new Bundle();
        args.putInt("aspect_ratio", getAspectRatio());
        args.putInt("join_type", joinConfig.offsetX);
        args.putInt("position", joinConfig.offsetY);
        dialog.setArguments(args);
        dialog.setListener(new MixFrameSettingListener(this));
        dialog.show(getFragmentManager());
    }

    public void resetLastRecord(View view) {
        // Removes the last segment, its mark and, through the deleteLastPart2 override, any cached
        // record result. It then refreshes delete/position and complete visibility from the bar.
        deleteLastPart2();
        progressBar.removeLastMark();
        updateDeleteVisibility(progressBar.getMarkCount());
        updateCompleteVisibility(progressBar.getProgress());
    }

    public void switchCamera(View view) {
        switchCamera2();
        // After a camera switch, the flash switch is shown as off again.
        if (flashSwitch.isActivated()) {
            flashSwitch.setActivated(false);
            flashSwitch.setImageResource(DrawableIds.qbg_flash_on_switch);
        }
    }

    public void switchFlash(View view) {
        // The switch's activated state doubles as the stored torch state that is toggled here.
        boolean flashOn = !flashSwitch.isActivated();
        setTorchEnabled(flashOn);
        flashSwitch.setActivated(flashOn);
        if (flashOn) {
            flashSwitch.setImageResource(DrawableIds.qbg_flash_off_switch);
        } else {
            flashSwitch.setImageResource(DrawableIds.qbg_flash_on_switch);
        }
    }

    public void beautySetting(View view) {
        showBeautyDialog();
    }

    public void backgroundMusicSetting(View view) {
        showMusicDialog();
    }

    private void applyZoom(float zoom) {
        setZoomRatio(zoom);
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        Logger.info("VideoMixRecordActivity", "[PLAY EVENT] " + event);
        // 2013: 点播准备完成，2006: 播放结束
        if (event == 2013 || event == 2006) {
            vodPlayer.resume();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // Each segment start adds a mark at the current progress, and the mark count drives
        // delete/position visibility.
        progressBar.addMark(progressBar.getProgress());
        updateDeleteVisibility(progressBar.getMarkCount());
    }

    @Override
    public void onRecordProgress(long mills) {
        super.onRecordProgress(mills);
        // mills goes both to the bar and to the complete check, so complete appears as soon as
        // progress reaches minDuration.
        progressBar.setProgress((int) mills);
        updateCompleteVisibility((int) mills);
    }

    @Override
    protected void deleteLastPart2() {
        // A prior record result no longer matches the remaining segments, so it is cleared along
        // with the resized copy.
        super.deleteLastPart2();
        clearRecordResult();
    }

    private void clearRecordResult() {
        // Nulling these makes handleRecordResult take info and path from the next record result
        // instead of keeping old ones.
        this.recordVideoInfo = null;
        this.recordPath = null;
        if (resizedFile != null) {
            resizedFile.delete();
            resizedFile = null;
        }
    }

    /**
     * The rotated and scaled files come from the background video, not the recording, so segment
     * deletion keeps them; only back removes them.
     */
    private void deleteTempFiles() {
        if (rotatedFile != null) {
            rotatedFile.delete();
            rotatedFile = null;
        }
        if (scaledFile != null) {
            scaledFile.delete();
            scaledFile = null;
        }
    }

    public void completeRecord(View view) {
        // The dialog only shows if the base class accepted the completion request.
        if (completeRecord()) {
            progressDialog.show(getFragmentManager());
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        super.onRecordComplete(result);
        // 还原视图状态
        setRecordingUi(false);
        updateDeleteVisibility(progressBar.getMarkCount());
        updateCompleteVisibility(progressBar.getProgress());

        handleRecordResult(result);
    }

    private void handleRecordResult(TXRecordCommon.TXRecordResult result) {
        // A negative retCode is a failed recording: hide the progress dialog, show the generic
        // error and stop the pipeline.
        if (result.retCode < 0) {
            if (progressDialog.hasShow()) {
                progressDialog.dismissAllowingStateLoss();
            }
            showError(null);
            Logger.error("VideoMixRecordActivity", "[Complete Error: " + result.retCode + "] " + result.descMsg);
            return;
        } else {
            if (!progressDialog.hasShow()) {
                progressDialog.show(getFragmentManager());
            }
            // Info and path are only taken when not already set; clearRecordResult resets them.
            if (recordVideoInfo == null) {
                recordVideoInfo = VideoUtil.getVideoInfo(result.videoPath);
            }
            if (recordPath == null) {
                recordPath = result.videoPath;
            }
        }
        // Short-circuit order matters. transformAspect runs only if no rotation job was started,
        // and mixVideos only if neither step started a job; a step returns true when it started
        // one.
        if (!(transformRotation() || transformAspect())) {
            mixVideos();
        }
    }

    /**
     * Step 1 of 3. When the background has a non-zero rotation, it is rewritten into rotatedFile
     * at full volume and the source bitrate. An existing rotatedFile counts as done and returns
     * false, letting the next stage run.
     */
    private boolean transformRotation() {
        if (rotation != 0) {
            if (rotatedFile != null && rotatedFile.exists()) {
                return false;
            }
            progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 1, 3));
            rotatedFile = newOutputFile();
            generateVideoWithVolume(videoPath, rotatedFile.getAbsolutePath(), 1.0f, 0, sourceVideoInfo.bitrate, new MixGenerateListener(this));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Step 2 of 3: makes the inputs' widths match the on-screen proportions. For offsetX other
     * than 0 and 1 the background is rescaled into scaledFile; otherwise the recording is resized
     * into resizedFile. It returns true only when it starts a compose job; an existing output or
     * an already matching width returns false.
     */
    final boolean transformAspect() {
        if (joinConfig.offsetX != 0 && joinConfig.offsetX != 1) {
            // 判断背景视频宽度是否适合组合视频
            int newWidth = recordVideoInfo.width * mixVideoView.getWidth() / recordView.getWidth();
            if (newWidth != sourceVideoInfo.width) {
                if (scaledFile != null && scaledFile.exists()) {
                    return false;
                }
                progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 2, 3));
                scaledFile = newOutputFile();
                int newHeight = sourceVideoInfo.height * newWidth / sourceVideoInfo.width;
                // Uses step 1's rotated file when one exists, so its output is the input here.
                composeVideo(rotatedFile != null ? rotatedFile.getAbsolutePath() : videoPath, scaledFile.getAbsolutePath(), newWidth, newHeight, new MixDubCallback(this));
                return true;
            }
        } else {
            // 判断拍摄视频宽度是否适合组合视频
            int newWidth = sourceVideoInfo.width * recordView.getWidth() / mixVideoView.getWidth();
            if (newWidth != recordVideoInfo.width) {
                if (resizedFile != null && resizedFile.exists()) {
                    return false;
                }
                progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 2, 3));
                resizedFile = newOutputFile();
                // The height comes from adjustHeight, the same helper that sizes the recording
                // preview.
                int newHeight = adjustHeight(newWidth);
                composeVideo(recordPath, resizedFile.getAbsolutePath(), newWidth, newHeight,
                        new MixRecordCallback(this));
                return true;
            }
        }
        return false;
    }

    /**
     * Step 3 of 3: joins the recording and the background into mixedFile. It computes an output
     * canvas and one rectangle per input from the source sizes and the on-screen preview ratios.
     */
    final void mixVideos() {
        List<String> inputs = new ArrayList<>();
        String recordPath = this.recordPath;
        // The resized recording replaces the raw one. For the background, the scaled file wins
        // over the rotated one, which wins over the source path, because the checks run in that
        // order.
        if (resizedFile != null) {
            recordPath = resizedFile.getAbsolutePath();
        }
        String videoPath = this.videoPath;
        if (rotatedFile != null) {
            videoPath = rotatedFile.getAbsolutePath();
        }
        if (scaledFile != null) {
            videoPath = scaledFile.getAbsolutePath();
        }
        // Inputs and rects are added in the same order so each rect lines up with its input; in
        // the overlay modes the full-frame input is listed first.
        boolean recordFirst = joinConfig.offsetX == 0 || joinConfig.offsetX == 2;
        if (recordFirst) {
            inputs.add(recordPath);
            inputs.add(videoPath);
        } else {
            inputs.add(videoPath);
            inputs.add(recordPath);
        }

        int outputWidth;
        int outputHeight;
        int recordX;
        int recordY;
        int recordWidth;
        int recordHeight;
        int videoX;
        int videoY;
        int videoWidth;
        int videoHeight;
        if (joinConfig.offsetX == 0) {
            // 分屏
            videoWidth = sourceVideoInfo.width;
            videoHeight = sourceVideoInfo.height;
            // Scales the preview ratio to background pixels: recordView 540 and mixVideoView 540
            // with a 720-wide background give 720.
            recordWidth = recordView.getWidth() * videoWidth / mixVideoView.getWidth();
            recordHeight = adjustHeight(recordWidth);
            // offsetY 0 puts the recording left, 2 right, 1 top and anything else bottom. Side by
            // side adds the widths and keeps the background height; stacked keeps the background
            // width and adds the heights.
            if (joinConfig.offsetY == 0) {
                // 拍摄视频在左
                recordX = 0;
                recordY = 0;
                videoX = recordWidth;
                videoY = 0;
                outputWidth = recordWidth + videoWidth;
                outputHeight = videoHeight;
            } else if (joinConfig.offsetY == 2) {
                // 拍摄视频在右
                recordX = videoWidth;
                recordY = 0;
                videoX = 0;
                videoY = 0;
                outputWidth = recordWidth + videoWidth;
                outputHeight = videoHeight;
            } else if (joinConfig.offsetY == 1) {
                // 拍摄视频在上
                recordX = 0;
                recordY = 0;
                videoX = 0;
                videoY = recordHeight;
                outputWidth = videoWidth;
                outputHeight = recordHeight + videoHeight;
            } else {
                // 拍摄视频在下
                recordX = 0;
                recordY = videoHeight;
                videoX = 0;
                videoY = 0;
                outputWidth = videoWidth;
                outputHeight = recordHeight + videoHeight;
            }
        } else if (joinConfig.offsetX != 1) {
            // 背景视频以小窗口覆盖在拍摄视频上
            recordX = 0;
            recordY = 0;
            recordWidth = recordVideoInfo.width;
            recordHeight = recordVideoInfo.height;
            // Maps the overlay's preview width into recording pixels and keeps the background
            // aspect. Example: a 720x1280 recording and background with a 144-wide overlay gives
            // 144x256 at inset 36,64; bottom-right moves it to 540,960.
            videoWidth = mixVideoView.getWidth() * recordWidth / recordView.getWidth();
            videoHeight = sourceVideoInfo.height * videoWidth / sourceVideoInfo.width;
            videoX = recordWidth / 20;
            videoY = recordHeight / 20;
            if (joinConfig.offsetY != 0) {
                if (joinConfig.offsetY == 1) {
                    // 右上
                    videoX = recordWidth - videoWidth - videoX;
                } else if (joinConfig.offsetY == 2) {
                    // 左下
                    videoY = recordHeight - videoHeight - videoY;
                } else {
                    // 右下
                    videoX = recordWidth - videoWidth - videoX;
                    videoY = recordHeight - videoHeight - videoY;
                }
            }
            outputWidth = recordWidth;
            outputHeight = recordHeight;
        } else {
            // 拍摄视频以小窗口覆盖在背景视频上
            videoX = 0;
            videoY = 0;
            videoWidth = sourceVideoInfo.width;
            videoHeight = sourceVideoInfo.height;
            // Mirrors the branch above with the roles swapped: the recording overlay is sized from
            // the preview ratio and placed inside the background frame.
            recordWidth = recordView.getWidth() * videoWidth / mixVideoView.getWidth();
            recordHeight = adjustHeight(recordWidth);
            recordX = videoWidth / 20;
            recordY = videoHeight / 20;
            if (joinConfig.offsetY != 0) {
                if (joinConfig.offsetY == 1) {
                    // 右上
                    recordX = videoWidth - recordWidth - recordX;
                } else if (joinConfig.offsetY == 2) {
                    // 左下
                    recordY = videoHeight - recordHeight - recordY;
                } else {
                    // 右下
                    recordX = videoWidth - recordWidth - recordX;
                    recordY = videoHeight - recordHeight - recordY;
                }
            }
            outputWidth = videoWidth;
            outputHeight = videoHeight;
        }

        List<TXVideoEditConstants.TXAbsoluteRect> rects = new ArrayList<>();
        TXVideoEditConstants.TXAbsoluteRect recordRect = new TXVideoEditConstants.TXAbsoluteRect();
        recordRect.x = recordX;
        recordRect.y = recordY;
        recordRect.width = recordWidth;
        recordRect.height = recordHeight;
        TXVideoEditConstants.TXAbsoluteRect videoRect = new TXVideoEditConstants.TXAbsoluteRect();
        videoRect.x = videoX;
        videoRect.y = videoY;
        videoRect.width = videoWidth;
        videoRect.height = videoHeight;

        if (recordFirst) {
            rects.add(recordRect);
            rects.add(videoRect);
        } else {
            rects.add(videoRect);
            rects.add(recordRect);
        }

        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 3, 3));
        // Any earlier joined output is deleted first, so repeated completes leave only one file.
        if (mixedFile != null) {
            mixedFile.delete();
        }
        mixedFile = newOutputFile();
        joinVideos(inputs, rects, outputWidth, outputHeight, mixedFile.getAbsolutePath(),
                new VideoMixJoinListener(this));
    }

    /**
     * An empty or null info falls back to the generic completion error. dismissAllowingStateLoss
     * avoids the exception a plain dismiss throws after state has been saved.
     */
    void showError(String info) {
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
        if (TextUtils.isEmpty(info)) {
            ToastUtils.showToast(getBaseContext(), StringResourceIds.tx_record_error_complete);
        } else {
            ToastUtils.showToast(getBaseContext(), info);
        }
    }
}
