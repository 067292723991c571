/*
 * Runs a screen that records the microphone through the recorder, with a hidden camera preview,
 * while a source video plays muted, and then merges the recording with that source into one new
 * file. The source comes from the "Video_Path" extra or from a picker, and goes through
 * pre-treatment before loadVideo sets up the recorder, player and joiner. Touches on the record
 * button start, resume or pause parts, which stay in sync with the progress bar and its marks.
 * Completing takes this path: stopRecording, then onRecordComplete, then handleRecordResult, then
 * message 1, then joinVideos, then onJoinComplete, which routes to an edit screen. recordState
 * (-1, 1, 2) gates preview startup across onResume and onPause.
 */
package com.xh.library.tx.dub;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon.ITXVideoRecordListener;
import com.tencent.ugc.TXRecordCommon.TXRecordResult;
import com.tencent.ugc.TXRecordCommon.TXUGCSimpleConfig;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditConstants.TXAbsoluteRect;
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.util.LogUtil;
import com.xh.library.util.ToastHelper;
import com.xh.library.tx.ColorRes;
import com.xh.library.tx.IdRes;
import com.xh.library.tx.LayoutRes;
import com.xh.library.tx.StringRes;
import com.xh.library.tx.util.CacheConfig;
import com.xh.library.tx.util.CacheDirHelper;
import com.xh.library.tx.util.VideoInfoUtil;
import com.xh.library.tx.record.MarkProgressBar;
import com.xh.library.tx.record.model.VoiceParams;
import com.xh.library.tx.record.dialog.VoiceSettingDialog;
import com.xh.library.tx.router.MediaPreTreatActivity;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the player, recorder and joiner callbacks on this one activity, so all three share its
 * fields.
 */
public class VideoDubActivity extends MediaPreTreatActivity implements ITXVodPlayListener, ITXVideoRecordListener, TXVideoJoiner.TXVideoJoinerListener {

    private TXCloudVideoView hiddenPreview;
    private TXCloudVideoView playerView;
    private MarkProgressBar progressBar;
    private View recordButton;
    private View deleteButton;
    private View settingButton;
    private View completeButton;
    private XProgressDialog progressDialog2;

    /**
     * Default of 3000 ms. loadVideo lowers it to the source length when the source is shorter, and
     * startPreview also copies it into recordConfig.
     */
    private int minDuration = 3000;
    /**
     * -1 means no camera preview is running, 1 means the preview is on but not recording, and 2
     * means recording; startPreview only proceeds from -1.
     */
    private int recordState = -1;
    VoiceParams voiceParams;

    /**
     * Path of the pre-treated source, which the player plays and joinVideos uses as the second
     * input.
     */
    private String videoPath2;

    TXUGCRecord recorder;
    private TXVodPlayer player;
    private TXVideoJoiner videoJoiner;
    private TXVideoInfo videoInfo;

    /**
     * Each file below is created lazily and kept once set, so later recordings and joins reuse the
     * same paths; onBackPressed deletes the three output files.
     */
    private File cacheDir;
    private File recordFile;
    private File coverFile;
    private File joinedFile;

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Holds the latest result from onRecordComplete. It is cleared when recording starts or a part
     * is deleted, which tells completeRecord it must stop and wait for a new result.
     */
    private TXRecordResult lastResult;
    /**
     * Built once in startPreview and reused on later previews, so the duration limits stay fixed
     * after the first call.
     */
    private TXUGCSimpleConfig recordConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutRes.qactivity_dub);
        hiddenPreview = findViewById(IdRes.tcv_audio_hide);
        playerView =  findViewById(IdRes.tcv_audio_record);
        progressBar =  findViewById(IdRes.pb_audio_record);
        recordButton =  findViewById(IdRes.iv_audio_record_record);
        deleteButton =  findViewById(IdRes.iv_audio_record_delete);
        completeButton =  findViewById(IdRes.iv_audio_record_complete);
        settingButton =  findViewById(IdRes.iv_audio_record_setting);

        voiceParams = new VoiceParams();

        progressDialog2 = new XProgressDialog();
        progressDialog2.setCancelable(false);

        // A missing or empty extra opens the picker for one video; otherwise the given path goes
        // straight to pre-treatment.
        String path = getIntent().getStringExtra("Video_Path");
        if (TextUtils.isEmpty(path))
            selectVideo(1);
        else
            preTreatVideo(path, true);
    }

    @Override
    protected void onVideosSelected(ArrayList<LocalVideo> localVideos) {
        // Only the first selected video is used; if it has no file, the selection is rejected.
        File file = getVideoFile(localVideos.get(0));
        if (file != null) {
            preTreatVideo(file.getPath(), true);
        } else {
            onVideoUnavailable();
        }
    }

    @Override
    protected void onPreTreatFailed(int errCode, String msg) {
        super.onPreTreatFailed(errCode, msg);
        // Error code -5 gets its own message and every other code gets the generic one; the
        // activity closes in both cases.
        if (errCode == -5)
            ToastHelper.show(this, StringRes.tx_error_lvf);
        else
            ToastHelper.show(this, StringRes.tx_join_error_pre);
        finish();
    }

    @Override
    protected void onPreTreatFinished(String output) {
        super.onPreTreatFinished(output);
        // The pre-treated output, not the original path, is what gets loaded and later joined.
        loadVideo(output);
    }

    private void loadVideo(String video) {
        videoPath2 = video;
        // 获取视频信息，为拼接做准备
        videoInfo = VideoInfoUtil.getVideoInfo(videoPath2);
        // Without video info there is no duration, width or height for the progress bar, the
        // record limits or the join canvas, so the screen closes.
        if (videoInfo == null) {
            ToastHelper.show(this, StringRes.tx_join_error_pre);
            finish();
            return;
        }

        recorder = TXUGCRecord.getInstance(getApplicationContext());
        recorder.setMute(false);
        // Scales the 0–100 volume setting to a fraction; a volume of 80 becomes 0.8f.
        recorder.setMicVolume(voiceParams.volume/100.0f);

        videoJoiner = new TXVideoJoiner(this);
        videoJoiner.setVideoJoinerListener(this);

        player = new TXVodPlayer(this);
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setVodListener(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(CacheDirHelper.getCacheDir(this, CacheConfig.VIDEO_CACHE).getAbsolutePath());
        config.setMaxCacheItems(5);
        player.setConfig(config);
        // With autoplay off, startPlay only loads the video; onPlayEvent and the record methods
        // call resume to make it play.
        player.setAutoPlay(false);
        player.setPlayerView(playerView);
        player.setMute(true);

        // The bar's maximum is the source length in ms. For a 10000 ms source, the bar runs to
        // 10000 with a fixed mark at 3000; for a 2000 ms source, minDuration becomes 2000 and no
        // fixed mark is drawn.
        progressBar.setMax((int) videoInfo.duration);
        if (videoInfo.duration < minDuration) {
            minDuration = (int) videoInfo.duration;
        } else {
            progressBar.setFixedMark(minDuration, getResources().getColor(ColorRes.colorEnable));
        }

        setRecordingUi(false);
        updateDeleteButton(progressBar.getMarkCount());
        updateCompleteButton(0);

        recordButton.setOnTouchListener(new RecordTouchListener(this));

        // Must run after recorder and videoInfo are set, because startPreview uses both.
        startPreview();

        player.startPlay(videoPath2);
    }

    /**
     * 开始／继续录制
     */
    private void startRecording() {
        // Stops a new part once the recorded total already reaches the source length.
        if (recorder.getPartsManager().getDuration() >= videoInfo.duration) {
            ToastHelper.show(this, StringRes.tx_record_error_max_duration);
            return;
        }
        // A fresh part makes any earlier result stale.
        lastResult = null;
        // When parts already exist, the recorder resumes instead of starting again, so the
        // existing output paths and parts are kept.
        if (!recorder.getPartsManager().getPartsPathList().isEmpty()) {
            resumeRecording();
            return;
        }

        // 创建相关目录
        if (cacheDir == null)
            cacheDir = CacheDirHelper.getCacheDir(this, CacheConfig.VIDEO_CACHE);

        if (!cacheDir.exists())
            cacheDir.mkdirs();

        // The video and cover files share one timestamp name, and because both are created only
        // once, later starts reuse them.
        String temp = String.valueOf(System.currentTimeMillis());
        if (recordFile == null)
            recordFile = new File(cacheDir, temp + ".mp4");

        if (coverFile == null)
            coverFile = new File(cacheDir, temp + ".jpg");

        int result = recorder.startRecord(recordFile.getAbsolutePath(), cacheDir.getAbsolutePath(), coverFile.getAbsolutePath());
        LogUtil.info("VideoMixRecordActivity", "[START] " + result);

        // Codes -4, -1 and -5 show a message, other non-zero codes return silently, and the state
        // stays unchanged either way.
        if (result != 0) {
            if (result == -4)
                ToastHelper.show(this, StringRes.tx_record_error_not_init);
            else if (result == -1)
                ToastHelper.show(this, StringRes.tx_record_error_in_recording);
            else if (result == -5)
                ToastHelper.show(this, StringRes.tx_record_error_licence);
            return;
        }

        // The state and UI switch to recording only after the recorder has accepted the start.
        recordState = 2;
        setRecordingUi(true);

        acquireAudioFocus();

        // Converts the bar's ms to seconds so playback lines up with the recording; 4500 ms seeks
        // to 4.5 s.
        player.seek(progressBar.getProgress() / 1000f);
        player.resume();
    }

    /**
     * 继续录制
     */
    private void resumeRecording() {
        int result = recorder.resumeRecord();
        LogUtil.debug("VideoMixRecordActivity", "[RESUME] " + result);
        if (result != 0) {
            if (result == -4)
                ToastHelper.show(this, StringRes.tx_record_error_not_init);
            else if (result == -1)
                ToastHelper.show(this, StringRes.tx_record_error_in_recording);
            return;
        }

        recordState = 2;
        setRecordingUi(true);

        acquireAudioFocus();

        // On resume, the position comes from the recorded parts' total length rather than from the
        // bar.
        player.seek(recorder.getPartsManager().getDuration() / 1000f);
        player.resume();
    }

    /**
     * 暂停录制
     */
    final void pauseRecording() {
        // State and UI are set to paused before pauseRecord, whatever that call returns.
        recordState = 1;
        setRecordingUi(false);

        int result = recorder.pauseRecord();
        LogUtil.debug("VideoMixRecordActivity", "[PAUSE] " + result);

        releaseAudioFocus();

        player.pause();
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        recordState = 1;
        setRecordingUi(false);

        // The recorder then reports through onRecordComplete, which completeRecord relies on to
        // carry on with the join.
        int result = recorder.stopRecord();
        LogUtil.info("VideoMixRecordActivity", "[STOP] " + result);

        releaseAudioFocus();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // The recorder is set to null at the end, so later onResume and onPause calls skip preview
        // work; deleteAllParts discards every recorded part.
        if (player != null)
            player.stopPlay(true);

        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder.getPartsManager().deleteAllParts();
            recorder.release();
            recorder = null;
        }

        releaseAudioFocus();
    }

    /**
     * 根据录制状态更新按钮ui
     */
    private void setRecordingUi(boolean recording) {
        // Recording hides the delete button, and only updateDeleteButton shows it again.
        if (recording) {
            deleteButton.setVisibility(View.INVISIBLE);
            settingButton.setVisibility(View.INVISIBLE);
        } else {
            settingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新回删按钮ui
     */
    private void updateDeleteButton(int size) {
        if (size > 0)
            deleteButton.setVisibility(View.VISIBLE);
        else
            deleteButton.setVisibility(View.INVISIBLE);
    }

    private void updateCompleteButton(int progress) {
        // The button appears once progress reaches minDuration; with 3000, 2999 keeps it hidden
        // and 3000 shows it.
        if (progress >= minDuration)
            completeButton.setVisibility(View.VISIBLE);
        else
            completeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取音频焦点
     */
    private void acquireAudioFocus() {
        // Created on first use and kept, so releaseAudioFocus can abandon focus with the same
        // listener.
        if (audioManager == null)
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioFocusListener == null)
            audioFocusListener = new AudioFocusListener(this);

        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        // When focus was never requested there is nothing to abandon, so the call is skipped.
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recorder is null until loadVideo runs and again after releaseResources, so no
        // preview can start before setup.
        if (recorder != null) {
            startPreview();
        }
    }

    /**
     * 开启预览
     */
    private void startPreview() {
        // Returning unless the state is -1 stops a second preview from starting when both
        // loadVideo and onResume call this method.
        if (recordState != -1)
            return;

        recordButton.setEnabled(false);

        recorder.setVideoRecordListener(this);
        recorder.setHomeOrientation(1);
        recorder.setRenderRotation(0);
        recorder.setVideoRenderMode(0);

        /*
         * 设置视频录制的最小时长以及最大时长
         */
        if (recordConfig == null) {
            // The maximum is the source length, so a recording can never run longer than the video
            // it plays over.
            recordConfig = new TXUGCSimpleConfig();
            recordConfig.videoQuality = 2;
            recordConfig.minDuration = minDuration;
            recordConfig.maxDuration = (int) videoInfo.duration;
            recordConfig.isFront = true;
            recordConfig.touchFocus = false;
            recordConfig.needEdit = true;
        }
        recorder.setRecordSpeed(2);
        recorder.startCameraSimplePreview(recordConfig, hiddenPreview);
        recorder.setAspectRatio(0);
        recorder.setSpecialRatio(1.0f);

        // From state 1 onward, calls to this method do nothing until stopPreview resets the state
        // to -1.
        recordState = 1;

        recordButton.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            stopPreview();
        }
    }

    /**
     * 停止预览
     */
    private void stopPreview() {
        // Pauses unconditionally, so going to the background always ends an active part and pauses
        // playback.
        pauseRecording();

        recorder.setVideoProcessListener(null);
        recorder.stopCameraPreview();

        // Resetting to -1 lets the next onResume start the preview again.
        recordState = -1;
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back removes the output files; the recorded parts are removed later by releaseResources
        // in onDestroy.
        if (recordFile != null && recordFile.exists())
            recordFile.delete();

        if (coverFile != null && coverFile.exists())
            coverFile.delete();

        if (joinedFile != null && joinedFile.exists())
            joinedFile.delete();

        super.onBackPressed();
    }

    /**
     * 声音设置页面
     */
    public void voiceSetting(View v) {
        // The dialog receives the current volume, reverb and change values as its arguments.
        VoiceSettingDialog d = new VoiceSettingDialog();
        Bundle extra = new Bundle();
        extra.putInt("voice_volume", voiceParams.volume);
        extra.putInt("voice_reverb", voiceParams.reverb);
        extra.putInt("voice_change", voiceParams.change);
        d.setArguments(extra);
        d.setListener(new VoiceChangeListener(this));
        showDialog(d);
    }

    public void resetLastRecord(View v) {
        // The last part and its mark are removed together, so the part list and the bar marks stay
        // aligned; the stored result is dropped because it no longer matches.
        recorder.getPartsManager().deleteLastPart();
        progressBar.removeLastMark();
        updateDeleteButton(progressBar.getMarkCount());
        updateCompleteButton(progressBar.getProgress());
        lastResult = null;
    }

    // 完成录制
    public void completeRecord(View v) {
        // With no result yet, this shows the dialog and stops; onRecordComplete sees the dialog
        // showing and continues. Otherwise it reuses the stored result.
        if (lastResult == null) {
            progressDialog2.show(getFragmentManager());
            stopRecording();
        } else {
            handleRecordResult(lastResult);
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        // For event 1, a mark is added at the current progress, and the delete button follows the
        // new mark count.
        if (event == 1) {
            progressBar.addMark(progressBar.getProgress());
            updateDeleteButton(progressBar.getMarkCount());
        }

        LogUtil.info("VideoMixRecordActivity", "onRecordEvent, event = " + event);
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // The progress value is the recorded time in ms, which drives both the bar and the
        // complete button.
        progressBar.setProgress((int) milliSecond);
        updateCompleteButton((int) milliSecond);
    }

    @Override
    public void onRecordComplete(TXRecordResult result) {
        // The result is kept either way, but it is only handled right away when the showing dialog
        // shows that completeRecord asked for it.
        lastResult = result;
        recordState = 1;

        setRecordingUi(false);
        updateDeleteButton(progressBar.getMarkCount());
        updateCompleteButton(progressBar.getProgress());

        if (progressDialog2.hasShow())
            handleRecordResult(lastResult);
    }

    private void handleRecordResult(TXRecordResult result) {
        // A negative retCode ends the flow with an error message, and lastResult keeps the failed
        // result.
        if (result.retCode < 0) {
            if (progressDialog2.hasShow())
                progressDialog2.dismissAllowingStateLoss();

            ToastHelper.show(this, StringRes.tx_record_error_complete);
            LogUtil.error("VideoMixRecordActivity", "[Complete Error: " + result.retCode + "] " + result.descMsg);
            return;
        }
        // Covers the stored-result path, where completeRecord has not shown the dialog.
        if (!progressDialog2.hasShow())
            progressDialog2.show(getFragmentManager());

        // The join is queued as message 1 instead of being run directly.
        handler.sendMessage(handler.obtainMessage(1, result.videoPath));
    }

    @Override
    public void onJoinProgress(float progress) {
        // Joiner progress is a fraction; 0.42 is shown as 42.
        progressDialog2.setProgress((int) (progress * 100));
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        progressDialog2.dismissAllowingStateLoss();
        // On success, the joined file is routed to "Video" with action "Edit" and this screen
        // closes; on failure, the screen stays open so completion can be tried again.
        if (result.retCode == 0) {
            Bundle extra = new Bundle();
            extra.putString("action", "Edit");
            extra.putString("Video_Path", joinedFile.getAbsolutePath());
            getRouter().routeTo(this, "Video", extra);

            LogUtil.info("VideoMixRecordActivity", "[Join Video] " + joinedFile.getAbsolutePath());

            finish();
        } else {
            ToastHelper.show(getApplicationContext(), StringRes.tx_record_error_complete);
            LogUtil.error("VideoMixRecordActivity", "[Join Error: " + result.retCode + "] " + result.descMsg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 starts a join; every message still goes to the superclass.
        if (msg.what == 1) {
            joinVideos(msg.obj.toString());
        }
        return super.handleMessage(msg);
    }

    private void joinVideos(String path) {
        List<String> videoList = new ArrayList<>();
        // Input order matters because the rects list below pairs with these paths by index.
        videoList.add(path); // 录制的视频
        videoList.add(videoPath2); // 原始视频
        videoJoiner.setVideoPathList(videoList);

        // Both inputs fill the whole source frame from the origin, on a canvas the size of the
        // source; a 720x1280 source gives two 720x1280 rects and a 720x1280 output.
        TXAbsoluteRect rect1 = new TXAbsoluteRect();
        rect1.x = 0;
        rect1.y = 0;
        rect1.width = videoInfo.width;
        rect1.height = videoInfo.height;

        TXAbsoluteRect rect2 = new TXAbsoluteRect();
        rect2.x = 0;
        rect2.y = 0;
        rect2.width = videoInfo.width;
        rect2.height = videoInfo.height;

        List<TXAbsoluteRect> rects = new ArrayList<>();
        rects.add(rect1);
        rects.add(rect2);
        videoJoiner.setSplitScreenList(rects, videoInfo.width, videoInfo.height);

        // cacheDir was set when recording started; the file is created once, so a retried join
        // writes to the same path.
        if (joinedFile == null)
            joinedFile = new File(cacheDir, System.currentTimeMillis() + ".mp4");
        videoJoiner.splitJoinVideo(3, joinedFile.getAbsolutePath());
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        LogUtil.info("VideoMixRecordActivity", "[PLAY EVENT] " + event);
        // Either of these two event codes resumes playback, which is needed because autoplay is
        // off.
        if (event == 2013 || event == 2006)
            this.player.resume();
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

}
