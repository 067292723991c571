/*
 * Records a short video in one or more parts with the TXUGCRecord recorder and passes the finished
 * file on for editing. The camera preview starts in onResume and stops in onPause, and recordState
 * (-1, 1, 2) is shared between those lifecycle steps and the start, pause and stop methods.
 * Recorder callbacks fill the progress bar, place a mark at the end of each part and decide when
 * the delete and complete buttons show. When the user completes, recording stops, and
 * onRecordComplete routes the result onward once the progress dialog is up. Package-private
 * members stay open to the touch, gesture, audio-focus and setting listeners created here.
 */
package com.xh.library.tx.record;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon.ITXVideoRecordListener;
import com.tencent.ugc.TXRecordCommon.TXRecordResult;
import com.tencent.ugc.TXRecordCommon.TXUGCSimpleConfig;
import com.tencent.ugc.TXUGCRecord;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.ColorResources;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.record.model.BeautyParams;
import com.xh.library.tx.record.model.VolumeParams;
import com.xh.library.tx.record.dialog.BeautySettingDialog;
import com.xh.library.tx.record.dialog.MusicSettingDialog;
import com.xh.library.tx.record.dialog.SpeedSettingDialog;
import com.xh.library.tx.record.dialog.VoiceSettingDialog;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.library.tx.view.FocusIndicator;
import com.xh.widget.dialog.XProgressDialog;

import java.io.File;

/**
 * Implements ITXVideoRecordListener so that event, progress and completion callbacks arrive here;
 * startPreview registers it, and releaseRecorder removes it.
 */
public class VideoRecordActivity extends MediaSelectActivity implements ITXVideoRecordListener {
    private static final String TAG = "VideoRecordActivity";

    private TXCloudVideoView videoView;
    View recordButton;
    private View settingView;
    private SeekBar brightnessBar;
    private ImageView flashButton;
    private View speedView;
    private MarkProgressBar progressBar;
    private View musicButton;
    private View deleteButton;
    private View completeButton;
    FocusIndicator focusIndicator;
    GestureDetector gestureDetector;
    private XProgressDialog progressDialog;

    // -1: preview stopped, 1: previewing or paused, 2: recording
    private int recordState = -1;
    /**
     * Speed code kept across previews; 2 is not one of the codes applySpeed maps, so it shows the
     * normal-speed label.
     */
    private int recordSpeed = 2;
    /**
     * Package-private and set to null by releaseRecorder, which is why onPause checks it before
     * use.
     */
    TXUGCRecord recorder;
    /**
     * Created once in startPreview and reused, so isFront, as flipped by switchCamera, survives a
     * pause and resume.
     */
    private TXUGCSimpleConfig recordConfig;
    private File videoDir;
    /**
     * The video and cover names are chosen once per activity and reused for later starts.
     */
    private File videoFile;
    private File coverFile;
    /**
     * Null until onRecordComplete stores a result; cleared whenever the parts change, so
     * completeRecord knows it must stop again.
     */
    private TXRecordResult recordResult;
    /**
     * Null means no background music, and every BGM call in the recording methods is skipped.
     */
    File bgmFile;
    int bgmStart;
    int bgmDuration;
    BeautyParams beautyParams;
    VolumeParams voiceParams;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android refuses the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutResources.qactivity_record);

        videoView = (TXCloudVideoView) findViewById(ViewIds.tcv_video_record);
        settingView = findViewById(ViewIds.rl_video_record_setting);
        brightnessBar = (SeekBar) findViewById(ViewIds.sb_video_record_brightness);
        flashButton = (ImageView) findViewById(ViewIds.iv_video_record_switch_flash);
        // Stays hidden until startPreview has a camera running.
        flashButton.setVisibility(View.GONE);
        speedView = findViewById(ViewIds.ll_video_record_speed);
        progressBar = (MarkProgressBar) findViewById(ViewIds.pb_video_record);
        recordButton = findViewById(ViewIds.iv_video_record_record);
        musicButton = findViewById(ViewIds.iv_video_record_music);
        deleteButton = findViewById(ViewIds.iv_video_record_delete);
        completeButton = findViewById(ViewIds.iv_video_record_complete);
        focusIndicator = (FocusIndicator) findViewById(ViewIds.fi_video_record);
        progressDialog = new XProgressDialog();
        // Not cancelable, so the user waits until onRecordComplete dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        long start = System.currentTimeMillis();
        beautyParams = new BeautyParams();
        voiceParams = new VolumeParams();
        recorder = TXUGCRecord.getInstance(getApplicationContext());
        recorder.setMute(false);
        // Volume is held on a 0 to 100 scale; dividing by 100f gives the recorder's range, for
        // example 50 becomes 0.5.
        recorder.setMicVolume(voiceParams.volume / 100f);
        Logger.d(TAG, "Create---> " + (System.currentTimeMillis() - start));

        // The fixed mark at 3000 ms and the 60000 ms maximum match minDuration and maxDuration in
        // recordConfig, and also the checks in startRecording and setCompleteVisible.
        progressBar.setFixedMark(3000, getResources().getColor(ColorResources.colorEnable));
        progressBar.setMax(60000);
        setControlsVisible(false);
        // Delete and music buttons follow the current mark count, and complete stays hidden until
        // progress reaches 3000 ms.
        setDeleteVisible(progressBar.getMarkCount());
        setCompleteVisible(0);
        recordButton.setOnTouchListener(new RecordPressTouchListener(this));
        videoView.setOnTouchListener(new RecordPreviewTouchListener(this));
        gestureDetector = new GestureDetector(this, new RecordFocusGestureListener(this));
    }

    boolean isRecording() {
        return recordState == 2;
    }

    /**
     * Refuses to record once the saved parts total 60000 ms or more. If parts already exist it
     * resumes rather than starting a new file.
     */
    final void startRecording() {
        if (recorder.getPartsManager().getDuration() >= 60000) {
            ToastUtils.show(this, StringResourceIds.tx_record_error_max_duration);
            return;
        }
        // A new part makes any earlier merged result stale.
        recordResult = null;
        if (!recorder.getPartsManager().getPartsPathList().isEmpty()) {
            resumeRecording();
            return;
        }
        if (videoDir == null) {
            videoDir = FileUtil.getCacheFile(this, CacheKeys.recordStorageKey);
        }
        // The video and cover share one millisecond timestamp, giving names like <millis>.mp4 and
        // <millis>.jpg in the cache folder.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        if (videoFile == null) {
            videoFile = new File(videoDir, timeStamp + ".mp4");
        }
        if (coverFile == null) {
            coverFile = new File(videoDir, timeStamp + ".jpg");
        }
        // The recorder returns 0 on success. Codes -4, -1 and -5 show a message, and any other
        // nonzero code returns silently with the state unchanged.
        int result = recorder.startRecord(videoFile.getAbsolutePath(), videoDir.getAbsolutePath(), coverFile.getAbsolutePath());
        Logger.info(TAG, "[START] " + result);
        if (result != 0) {
            if (result == -4) {
                ToastUtils.show(this, StringResourceIds.tx_record_error_not_init);
            } else if (result == -1) {
                ToastUtils.show(this, StringResourceIds.tx_record_error_in_recording);
            } else if (result == -5) {
                ToastUtils.show(this, StringResourceIds.tx_record_error_licence);
            }
            return;
        }
        if (bgmFile != null) {
            // Music plays from bgmStart for bgmDuration, both taken from the music dialog or from
            // setBGM.
            Logger.info(TAG, "[START BGM] " + recorder.playBGMFromTime(bgmStart, bgmDuration));
        }
        // The state becomes recording only after the recorder accepted the start.
        recordState = 2;
        setControlsVisible(true);
        requestAudioFocus();
    }

    /**
     * Continues the existing set of parts; failure codes are handled as in startRecording, but
     * without the licence case.
     */
    private void resumeRecording() {
        int result = recorder.resumeRecord();
        Logger.verbose(TAG, "[RESUME] " + result);
        if (result != 0) {
            if (result == -4) {
                ToastUtils.show(this, StringResourceIds.tx_record_error_not_init);
            } else if (result == -1) {
                ToastUtils.show(this, StringResourceIds.tx_record_error_in_recording);
            }
            return;
        }
        if (bgmFile != null) {
            Logger.verbose(TAG, "[RESUME BGM] " + recorder.resumeBGM());
        }
        recordState = 2;
        setControlsVisible(true);
        requestAudioFocus();
    }

    /**
     * Also called from stopPreview while only previewing, so it must cope with nothing being
     * recorded; the state is set before the recorder call.
     */
    final void pauseRecording() {
        recordState = 1;
        setControlsVisible(false);
        Logger.verbose(TAG, "[PAUSE] " + recorder.pauseRecord());
        if (bgmFile != null) {
            Logger.verbose(TAG, "[PAUSE BGM] " + recorder.pauseBGM());
        }
        abandonAudioFocus();
    }

    /**
     * Only reached from completeRecord. The dialog it shows stays up until onRecordComplete
     * dismisses it.
     */
    private void stopRecording() {
        recordState = 1;
        setControlsVisible(false);
        Logger.info(TAG, "[STOP] " + recorder.stopRecord());
        if (bgmFile != null) {
            Logger.info(TAG, "[STOP BGM] " + recorder.stopBGM());
        }
        abandonAudioFocus();
    }

    /**
     * Runs from onDestroy. It detaches the listener before releasing, so no callback reaches a
     * dead activity, and it deletes all recorded parts. The recorder is null afterwards.
     */
    private void releaseRecorder() {
        recorder.stopBGM();
        recorder.stopCameraPreview();
        recorder.setVideoRecordListener(null);
        recorder.getPartsManager().deleteAllParts();
        recorder.release();
        recorder = null;
        abandonAudioFocus();
    }

    /**
     * When not recording only the settings panel comes back; music and delete are restored
     * separately by setDeleteVisible.
     */
    private void setControlsVisible(boolean recording) {
        if (recording) {
            settingView.setVisibility(View.INVISIBLE);
            musicButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            settingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delete and music swap places, and speed is locked once any part exists, so every part is
     * recorded at the same speed.
     */
    private void setDeleteVisible(int markCount) {
        boolean visible = markCount > 0;
        if (visible) {
            deleteButton.setVisibility(View.VISIBLE);
            musicButton.setVisibility(View.INVISIBLE);
            speedView.setEnabled(false);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
            musicButton.setVisibility(View.VISIBLE);
            speedView.setEnabled(true);
        }
    }

    private void setCompleteVisible(int progress) {
        // 3000 matches minDuration: a progress of 2999 hides the button and 3000 shows it.
        boolean visible = progress >= 3000;
        if (visible) {
            completeButton.setVisibility(View.VISIBLE);
        } else {
            completeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Manager and listener are created lazily and reused, so abandonAudioFocus releases the same
     * listener object that was registered.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            focusListener = new RecordAudioFocusListener(this);
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        // Does nothing if focus was never requested.
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    /**
     * Only starts from the stopped state (-1), so an onResume while already previewing does
     * nothing. The record button is disabled while the camera is being set up.
     */
    private void startPreview() {
        if (recordState != -1) {
            return;
        }
        recordButton.setEnabled(false);
        recorder.setVideoRecordListener(this);
        recorder.setHomeOrientation(1);
        recorder.setRenderRotation(0);
        if (recordConfig == null) {
            recordConfig = new TXUGCSimpleConfig();
            recordConfig.videoQuality = 2;
            recordConfig.minDuration = 3000;
            recordConfig.maxDuration = 60000;
            recordConfig.isFront = true;
            recordConfig.touchFocus = false;
            recordConfig.needEdit = true;
        }
        // Speed is applied again because a new preview may follow a speed change.
        recorder.setRecordSpeed(recordSpeed);
        recorder.startCameraSimplePreview(recordConfig, videoView);
        recorder.setAspectRatio(0);
        recorder.setBeautyDepth(beautyParams.style, beautyParams.beautyLevel, beautyParams.whitenLevel, beautyParams.ruddyLevel);
        recorder.setSpecialRatio(1.0f);
        recorder.setFilter(beautyParams.filterBitmap);
        // Preview running, ready to record.
        recordState = 1;
        flashButton.setVisibility(View.VISIBLE);
        recordButton.setEnabled(true);
        hideBrightnessBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After releaseRecorder the recorder is null, so preview teardown is skipped.
        if (recorder != null) {
            stopPreview();
        }
    }

    /**
     * Pauses any recording, stops the camera and resets the state to -1, so the next onResume
     * starts the preview again.
     */
    private void stopPreview() {
        pauseRecording();
        recorder.setVideoProcessListener(null);
        recorder.stopCameraPreview();
        recordState = -1;
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder before the activity is torn down.
        releaseRecorder();
        super.onDestroy();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (videoFile != null && videoFile.exists()) {
            videoFile.delete();
        }
        if (coverFile != null && coverFile.exists()) {
            coverFile.delete();
        }
        super.onBackPressed();
    }

    /**
     * Drops the last part in the recorder and its mark on the bar, then lets the bar's mark count
     * and progress decide which buttons show. The result is cleared because it no longer matches
     * the parts.
     */
    public void resetLastRecord(View view) {
        recorder.getPartsManager().deleteLastPart();
        progressBar.removeLastMark();
        setDeleteVisible(progressBar.getMarkCount());
        setCompleteVisible(progressBar.getProgress());
        recordResult = null;
    }

    /**
     * With no result yet it stops recording and waits for onRecordComplete. A result that arrived
     * without the dialog being shown is handled right away.
     */
    public void completeRecord(View view) {
        if (recordResult == null) {
            progressDialog.show(getFragmentManager());
            stopRecording();
        } else {
            handleRecordResult(recordResult);
        }
    }

    /**
     * Switches to the opposite of the stored facing, then flips the flag to match. The flash
     * button is reset to its off look and unactivated.
     */
    public void switchCamera(View view) {
        recorder.switchCamera(!recordConfig.isFront);
        recordConfig.isFront = !recordConfig.isFront;
        focusIndicator.reset();
        if (flashButton.isActivated()) {
            flashButton.setActivated(false);
            flashButton.setImageResource(DrawableIds.qbg_flash_on_switch);
        }
    }

    public void switchFlash(View view) {
        // The activated state tracks the torch. While the torch is on, the button shows the off
        // drawable.
        boolean enable = !flashButton.isActivated();
        recorder.toggleTorch(enable);
        flashButton.setActivated(enable);
        if (enable) {
            flashButton.setImageResource(DrawableIds.qbg_flash_off_switch);
        } else {
            flashButton.setImageResource(DrawableIds.qbg_flash_on_switch);
        }
    }

    public void beautySetting(View view) {
        // Current beauty levels go in as arguments; BeautySettingBridge receives the changes.
        BeautySettingDialog dialog = new BeautySettingDialog();
        Bundle args = new Bundle();
        args.putInt("beauty_beauty", beautyParams.beautyLevel);
        args.putInt("beauty_redden", beautyParams.ruddyLevel);
        args.putInt("beauty_whiten", beautyParams.whitenLevel);
        dialog.setArguments(args);
        dialog.setListener(new BeautySettingBridge(this));
        showDialog(dialog);
    }

    public void voiceSetting(View view) {
        // Each VolumeParams value goes in under the key shown; VideoRecordVoiceListener receives
        // the changes.
        VoiceSettingDialog dialog = new VoiceSettingDialog();
        Bundle args = new Bundle();
        args.putInt("voice_volume", voiceParams.volume);
        args.putInt("voice_reverb", voiceParams.micVolume);
        args.putInt("voice_change", voiceParams.musicVolume);
        dialog.setArguments(args);
        dialog.setListener(new VideoRecordVoiceListener(this));
        showDialog(dialog);
    }

    public void speedSetting(View view) {
        // The current speed code goes in; VideoRecordSpeedListener calls back into applySpeed.
        SpeedSettingDialog dialog = new SpeedSettingDialog();
        Bundle args = new Bundle();
        args.putInt("Speed", recordSpeed);
        dialog.setArguments(args);
        dialog.setListener(new VideoRecordSpeedListener(this));
        showDialog(dialog);
    }

    public void backgroundMusicSetting(View view) {
        // The first tap picks a music file; later taps open the dialog for the start and duration
        // of the chosen track.
        if (bgmFile == null) {
            chooseBackgroundMusic();
        } else {
            MusicSettingDialog dialog = new MusicSettingDialog();
            Bundle args = new Bundle();
            args.putInt("music_start", bgmStart);
            args.putInt("music_duration", bgmDuration);
            dialog.setArguments(args);
            dialog.setListener(new VideoRecordMusicListener(this));
            showDialog(dialog);
        }
    }

    /**
     * Package-private so a listener can pick the music again.
     */
    final void chooseBackgroundMusic() {
        selectAudio();
    }

    @Override
    protected void onSelectAudioSuccess(File audio) {
        super.onSelectAudioSuccess(audio);
        this.bgmFile = audio;
        // setBGM returns the track duration, which becomes the default play length; bgmStart stays
        // as it was until the music dialog changes it.
        bgmDuration = recorder.setBGM(this.bgmFile.getAbsolutePath());
    }

    private void hideBrightnessBar() {
        findViewById(ViewIds.ll_video_record_brightness).setVisibility(View.GONE);
    }

    /**
     * A maxZoom of 0 means the camera gives no zoom range, so nothing is set. Ratios above 1 are
     * clamped to maxZoom, otherwise scaled: ratio 0.5 with maxZoom 30 gives 15.
     */
    void setZoomRatio(float ratio) {
        int maxZoom = recorder.getMaxZoom();
        if (maxZoom == 0) {
            return;
        }
        int zoom;
        if (ratio > 1) {
            zoom = maxZoom;
        } else {
            zoom = Math.round(ratio * maxZoom);
        }
        recorder.setZoom(zoom);
    }

    /**
     * Moves the indicator through its margins in the parent RelativeLayout, shows it, and passes
     * the same coordinates to the recorder.
     */
    void setFocusPosition(int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusIndicator.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        focusIndicator.setLayoutParams(params);
        focusIndicator.showSuccess();
        recorder.setFocusPosition(x, y);
    }

    /**
     * Ignores a repeat of the current speed. Codes 0, 1, 3 and 4 get their own label, and any
     * other value shows the normal label. The label, field and recorder are updated together.
     */
    final void applySpeed(int speed) {
        if (recordSpeed == speed) {
            return;
        }
        int name = StringResourceIds.qn_speed_normal;
        if (speed == 0) {
            name = StringResourceIds.qn_speed_too_slow;
        } else if (speed == 1) {
            name = StringResourceIds.qn_speed_slow;
        } else if (speed == 3) {
            name = StringResourceIds.qn_speed_fast;
        } else if (speed == 4) {
            name = StringResourceIds.qn_speed_too_fast;
        }
        TextView speedText = speedView.findViewById(ViewIds.tv_video_record_speed);
        speedText.setText(name);
        Logger.info(TAG, "Speed: " + speed);
        recordSpeed = speed;
        recorder.setRecordSpeed(recordSpeed);
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        // For event code 1 a mark is placed at the current progress, so each mark records where a
        // part ended; the mark count then drives setDeleteVisible.
        if (event == 1) {
            progressBar.addMark(progressBar.getProgress());
            setDeleteVisible(progressBar.getMarkCount());
        }
        Logger.info(TAG, "onRecordEvent, event = " + event);
    }

    @Override
    public void onRecordProgress(long progress) {
        // Progress is in milliseconds and stays within int range, since the maximum is 60000.
        progressBar.setProgress((int) progress);
        setCompleteVisible((int) progress);
    }

    @Override
    public void onRecordComplete(TXRecordResult result) {
        // The result is always kept. It is handled now only if the dialog from completeRecord is
        // showing; otherwise the next completeRecord tap uses it.
        recordResult = result;
        recordState = 1;
        setControlsVisible(false);
        abandonAudioFocus();
        setDeleteVisible(progressBar.getMarkCount());
        setCompleteVisible(progressBar.getProgress());
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
            handleRecordResult(recordResult);
        }
    }

    /**
     * A negative retCode shows an error and keeps the parts, so the user can try again. Otherwise
     * it routes to the "Video" screen with an Edit action and the video path, then finishes, which
     * leads to onDestroy releasing the recorder.
     */
    private void handleRecordResult(TXRecordResult result) {
        if (result.retCode < 0) {
            ToastUtils.show(this, StringResourceIds.tx_record_error_complete);
            Logger.d(TAG, "[Complete Error: " + result.retCode + "] " + result.descMsg);
        } else {
            Bundle args = new Bundle();
            args.putString("action", "Edit");
            args.putString("Video_Path", result.videoPath);
            getRouter().routeTo(this, "Video", args);
            finish();
        }
    }
}
