/*
 * Base activity for camera recording with the TX UGC recorder. setDurationLimits must run first,
 * because it creates the recorder, the beauty and volume params and the config that later calls
 * use. startPreview binds this activity as the record listener and starts the camera. notifyStart
 * begins a recording, or resumes when parts already exist; notifyCancel pauses and stopRecord
 * finishes, each keeping recordState, background music and audio focus in step. onRecordComplete
 * stores the result so completeRecord can replay it, and the listener classes read and write the
 * package-private fields directly.
 */
package com.xh.library.tx.record;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.xh.library.layout.R;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.record.dialog.BeautySettingDialog;
import com.xh.library.tx.record.dialog.MusicSettingDialog;
import com.xh.library.tx.record.dialog.VoiceSettingDialog;
import com.xh.library.tx.record.model.BeautyParams;
import com.xh.library.tx.record.model.VolumeParams;
import com.xh.library.tx.router.MediaProcessActivity;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;

import java.io.File;

/**
 * 视频录制 Activity
 */

public class XRecordActivity extends MediaProcessActivity implements TXRecordCommon.ITXVideoRecordListener {

	/**
	 * Cache folder resolved on the first start and reused for later video and cover files.
	 */
	private File videoDir;
	/**
	 * Assigned only on a start that finds it null; nothing here resets it, so later recordings
	 * reuse the same path.
	 */
	private File videoFile;
	private File coverFile;

	/**
	 * Null until setDurationLimits and again after releaseRecorder, which is why most methods
	 * check it first.
	 */
	TXUGCRecord recorder;
	/**
	 * Last result from onRecordComplete; cleared on each start and when the last part is deleted,
	 * so completeRecord replays only a current result.
	 */
	private TXRecordCommon.TXRecordResult recordResult;
	private TXRecordCommon.TXUGCSimpleConfig config;

	// -1 未预览，1 预览/暂停，2 录制中
	private int recordState = -1;
	/**
	 * Passed to setRecordSpeed in startPreview; nothing in this class changes it.
	 */
	private int recordSpeed = 2;
	// 0 9:16，1 3:4，2 1:1
	private int aspectRatio = 0;

	/**
	 * A non-null bgmFile makes start, resume, pause and stop also drive the background music.
	 */
	File bgmFile;
	int bgmStartTime;
	/**
	 * Set from setBGM's return when a track is picked, and reset to 0 when the music dialog clears
	 * the track.
	 */
	int bgmDuration;
	private AudioManager audioManager;
	/**
	 * Created on the first focus request and kept, so abandonAudioFocus releases the same instance
	 * that was registered.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;

	BeautyParams beautyParams;
	VolumeParams voiceParams;

	/**
	 * 录制中
	 */
	protected boolean isRecording() {
		return recordState == 2;
	}

	/**
	 * 开始录制
	 */
	protected boolean notifyStart() {
		if (recorder == null) {
			return false;
		}
		// 重置录制信息
		recordResult = null;
		// 已有片段时恢复录制
		if (hasParts()) {
			// With parts already recorded, the resume path runs instead, so startRecord is issued
			// only while no parts exist.
			return notifyError();
		}
		// 视频存储空间
		if (videoDir == null) {
			videoDir = FileUtil.getCacheFile(this, CacheKeys.recordStorageKey);
		}
		// 视频文件
		String timestamp = String.valueOf(System.currentTimeMillis());
		// Both names share one timestamp, but each file is built only while still null, so later
		// starts keep the first names.
		if (videoFile == null) {
			videoFile = new File(videoDir, timestamp + ".mp4");
		}
		// 封面文件
		if (coverFile == null) {
			coverFile = new File(videoDir, timestamp + ".jpg");
		}
		String videoPath = videoFile.getAbsolutePath();
		String videoCacheDir = videoDir.getAbsolutePath();
		String videoCoverPath = coverFile.getAbsolutePath();
		// 0 means success; codes -4, -1 and -5 each show their own toast, and any other non-zero
		// code fails without a toast.
		int result = recorder.startRecord(videoPath, videoCacheDir, videoCoverPath);
		Logger.info("XRecordActivity", "[START] " + result);
		if (result != 0) {
			if (result == -4) {
				ToastUtils.show(this, R.string.tx_record_error_not_init);
			} else if (result == -1) {
				ToastUtils.show(this, R.string.tx_record_error_in_recording);
			} else if (result == -5) {
				ToastUtils.show(this, R.string.tx_record_error_licence);
			}
			return false;
		} else {
			// 开始音乐播放
			if (bgmFile != null) {
				// Music starts only after recording has started, from bgmStartTime with
				// bgmDuration.
				int bgmResult = recorder.playBGMFromTime(bgmStartTime, bgmDuration);
				Logger.info("XRecordActivity", "[START BGM] " + bgmResult);
			}
		}
		// 正常启动录制
		recordState = 2;
		// Focus is requested only after a successful start; pause, stop, completion and release
		// give it up.
		requestAudioFocus();
		return true;
	}

	/**
	 * 恢复录制
	 */
	protected boolean notifyError() {
		if (recorder == null) {
			return false;
		}
		// Continues the existing part list rather than opening a new output file.
		int result = recorder.resumeRecord();
		Logger.debug("XRecordActivity", "[RESUME] " + result);
		if (result != 0) {
			if (result == -4) {
				ToastUtils.show(this, R.string.tx_record_error_not_init);
			} else if (result == -1) {
				ToastUtils.show(this, R.string.tx_record_error_in_recording);
			}
			// Codes -4 and -1 show toasts; any other non-zero code fails without a toast, and
			// state stays unchanged.
			return false;
		} else {
			// 恢复音乐播放
			if (bgmFile != null) {
				int bgmResult = recorder.resumeBGM();
				Logger.debug("XRecordActivity", "[RESUME BGM] " + bgmResult);
			}
		}
		// 正常启动录制
		recordState = 2;
		requestAudioFocus();
		return true;
	}

	/**
	 * 暂停录制
	 */
	protected void notifyCancel() {
		if (recorder == null) {
			return;
		}
		// State drops to 1 before pauseRecord, whatever pauseRecord returns.
		recordState = 1;
		int result = recorder.pauseRecord();
		Logger.debug("XRecordActivity", "[PAUSE] " + result);
		// 暂停音乐播放
		if (bgmFile != null) {
			int bgmResult = recorder.pauseBGM();
			Logger.debug("XRecordActivity", "[PAUSE BGM] " + bgmResult);
		}
		abandonAudioFocus();
	}

	/**
	 * 结束录制
	 */
	protected void stopRecord() {
		if (recorder == null) {
			return;
		}
		// State drops to 1 before stopRecord, whatever stopRecord returns; the result later comes
		// back through onRecordComplete.
		recordState = 1;
		int result = recorder.stopRecord();
		Logger.info("XRecordActivity", "[STOP] " + result);
		// 取消音乐播放
		if (bgmFile != null) {
			int bgmResult = recorder.stopBGM();
			Logger.info("XRecordActivity", "[STOP BGM] " + bgmResult);
		}
		abandonAudioFocus();
	}

	/**
	 * 回收资源
	 */
	@Override
	protected void onDestroy() {
		// Releases the recorder before the superclass teardown runs.
		releaseRecorder();
		super.onDestroy();
	}

	protected void releaseRecorder() {
		// Music and preview stop first, and the listener is detached so no more record callbacks
		// reach this activity. Recorded parts are then deleted, and finally the instance is
		// released and dropped.
		if (recorder != null) {
			recorder.stopBGM();
			recorder.stopCameraPreview();
			recorder.setVideoRecordListener(null);
			recorder.getPartsManager().deleteAllParts();
			recorder.release();
			recorder = null;
		}
		// Runs even without a recorder; abandonAudioFocus does nothing until focus has been
		// requested once.
		abandonAudioFocus();
	}

	private void requestAudioFocus() {
		if (audioManager == null) {
			audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		}
		if (audioFocusListener == null) {
			audioFocusListener = new XRecordAudioFocusListener(this);
		}
		// Asks for AUDIOFOCUS_GAIN on the music stream; a later loss reaches
		// XRecordAudioFocusListener, which pauses recording.
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void abandonAudioFocus() {
		if (audioManager != null && audioFocusListener != null) {
			audioManager.abandonAudioFocus(audioFocusListener);
		}
	}

	/**
	 * 设置录制时长限制
	 * @param minDuration 最小时长
	 * @param maxDuration 最大时长
	 */
	protected void setDurationLimits(int minDuration, int maxDuration) {
		// The first call creates the recorder and default params and sets mic volume as
		// volume/100, so 80 becomes 0.8. Later calls only update the limits.
		if (recorder == null) {
			// 美颜参数
			beautyParams = new BeautyParams();
			voiceParams = new VolumeParams();
			// 录制实例
			recorder = TXUGCRecord.getInstance(getApplicationContext());
			recorder.setMute(false);
			recorder.setMicVolume(voiceParams.volume / 100f);
		}
		// 录制配置
		if (config == null) {
			// Config defaults are applied only once, while the two limits below are overwritten on
			// every call.
			config = new TXRecordCommon.TXUGCSimpleConfig();
			config.videoQuality = 2;
			config.isFront = true;
			config.touchFocus = false;
			config.needEdit = true;
		}
		config.minDuration = minDuration;
		config.maxDuration = maxDuration;
	}

	/**
	 * 开始预览
	 */
	protected boolean startPreview(TXCloudVideoView cameraView) {
		if (recorder == null) {
			return false;
		}
		recorder.setVideoRecordListener(this);
		recorder.setHomeOrientation(1);
		recorder.setRenderRotation(0);
		recorder.setRecordSpeed(recordSpeed);
		// Aspect ratio, beauty and filter are applied after the preview starts, from fields that
		// keep their values across a stop and restart.
		recorder.startCameraSimplePreview(config, cameraView);
		recorder.setAspectRatio(aspectRatio);
		// 保持美颜选项
		recorder.setBeautyDepth(beautyParams.style, beautyParams.beautyLevel, beautyParams.whitenLevel, beautyParams.ruddyLevel);
		recorder.setSpecialRatio(1.0f);
		recorder.setFilter(beautyParams.filterBitmap);
		// 保持状态
		recordState = 1;
		return true;
	}

	/**
	 * 停止预览
	 */
	protected void stopPreview() {
		if (recorder != null) {
			// State returns to -1 only when a recorder exists.
			recorder.setVideoProcessListener(null);
			recorder.stopCameraPreview();
			recordState = -1;
		}
	}

	/**
	 * 返回事件
	 */
	@Override
	public void onBackPressed() {
		// Back deletes this session's video and cover files; recorded parts are left to
		// releaseRecorder in onDestroy.
		if (videoFile != null && videoFile.exists()) {
			videoFile.delete();
		}
		if (coverFile != null && coverFile.exists()) {
			coverFile.delete();
		}
		super.onBackPressed();
	}

	/**
	 * 删除最后一个录制片段
	 */
	protected void deleteLastPart2() {
		// Needs a recorder. Clearing recordResult makes completeRecord stop again instead of
		// replaying a result that still held the removed part.
		recorder.getPartsManager().deleteLastPart();
		recordResult = null;
	}

	/**
	 * 录制结束
	 * @return true 尚无录制结果，已结束录制
	 */
	protected boolean completeRecord() {
		// Without a stored result, recording is stopped and the result arrives later through
		// onRecordComplete; with one, it is delivered again at once.
		if (recordResult == null) {
			stopRecord();
			return true;
		}
		onRecordComplete(recordResult);
		return false;
	}

	/**
	 * 切换摄像头
	 */
	protected void switchCamera2() {
		// The opposite of the stored side is passed to switchCamera, then the flag is flipped to
		// match.
		recorder.switchCamera(!config.isFront);
		config.isFront = !config.isFront;
	}

	/**
	 * 切换闪光灯
	 */
	protected void setTorchEnabled(boolean enabled) {
		recorder.toggleTorch(enabled);
	}

	/**
	 * 显示美颜设置对话框
	 */
	protected void showBeautyDialog() {
		BeautySettingDialog dialog = new BeautySettingDialog();
		Bundle args = new Bundle();
		args.putInt("beauty_beauty", beautyParams.beautyLevel);
		args.putInt("beauty_redden", beautyParams.ruddyLevel);
		args.putInt("beauty_whiten", beautyParams.whitenLevel);
		dialog.setArguments(args);
		dialog.setListener(new XRecordBeautyListener(this));
		showDialog(dialog);
	}

	/**
	 * 显示声音设置对话框
	 */
	protected void showVoiceDialog() {
		VoiceSettingDialog dialog = new VoiceSettingDialog();
		Bundle args = new Bundle();
		args.putInt("voice_volume", voiceParams.volume);
		args.putInt("voice_reverb", voiceParams.micVolume);
		args.putInt("voice_change", voiceParams.musicVolume);
		dialog.setArguments(args);
		dialog.setListener(new XRecordVoiceListener(this));
		showDialog(dialog);
	}

	/**
	 * 显示音乐设置对话框（提示：同时只能选择一首音乐）
	 */
	protected void showMusicDialog() {
		if (bgmFile == null) { // 添加
			openMusicPicker();
		} else { // 设置
			MusicSettingDialog dialog = new MusicSettingDialog();
			Bundle args = new Bundle();
			args.putInt("music_start", bgmStartTime);
			args.putInt("music_duration", bgmDuration);
			dialog.setArguments(args);
			dialog.setListener(new XRecordMusicListener(this));
			showDialog(dialog);
		}
	}

	protected void openMusicPicker() {
		// Both the dialog's add path and XRecordMusicListener come through here; the picked file
		// returns in onSelectAudioSuccess.
		selectAudio();
	}

	@Override
	protected void onSelectAudioSuccess(File file) {
		super.onSelectAudioSuccess(file);
		bgmFile = file;
		// Needs a recorder; setBGM's return becomes bgmDuration, which is later passed to
		// playBGMFromTime.
		bgmDuration = recorder.setBGM(bgmFile.getAbsolutePath());
	}

	/**
	 * 设置焦距
	 */
	protected void setZoomRatio(float ratio) {
		int maxZoom = recorder.getMaxZoom();
		if (maxZoom == 0) { // this device doesn't suport video zoom
			return;
		}
		// Ratios above 1 clamp to maxZoom; otherwise the value is rounded, so with maxZoom 10,
		// ratio 0.34 gives 3 and 0.35 gives 4.
		int ratioValue = (ratio > 1f ? maxZoom : Math.round(maxZoom * ratio));
		recorder.setZoom(ratioValue);
	}

	/**
	 * 单击对焦
	 */
	protected void focusAt(int x, int y) {
		recorder.setFocusPosition(x, y);
	}

	/**
	 * 设置视频比例
	 * @param type 比例类型
	 */
	protected void notifyProgress(int type) {
		aspectRatio = type;
		// Any value other than 0, 1 or 2 falls back to 0.
		if (aspectRatio != 0 && aspectRatio != 1 && aspectRatio != 2) {
			aspectRatio = 0;
		}
	}

	/**
	 * Width 1080 gives 1080 for type 2, 810 for type 1 and 607 for type 0, since integer division
	 * truncates 607.5.
	 */
	protected int adjustWidth(int width) {
		if (aspectRatio == 2) {
			return width;
		} else if (aspectRatio == 1) {
			return width * 3 / 4;
		} else {
			return width * 9 / 16;
		}
	}

	/**
	 * Height 1080 gives 1080, 1440 or 1920 for types 2, 1 and 0.
	 */
	protected int adjustHeight(int height) {
		if (aspectRatio == 2) {
			return height;
		} else if (aspectRatio == 1) {
			return height * 4 / 3;
		} else {
			return height * 16 / 9;
		}
	}

	/**
	 * 获取视频比例
	 */
	protected int getAspectRatio() {
		return aspectRatio;
	}

	/**
	 * 获取已录制的片段个数
	 */
	protected int getPartsCount() {
		// 0 without a recorder, so hasParts is false before setDurationLimits and after release.
		if (recorder == null) {
			return 0;
		}
		return recorder.getPartsManager().getPartsPathList().size();
	}

	/**
	 * 是否至少有一个片段
	 */
	protected boolean hasParts() {
		return getPartsCount() > 0;
	}

	/**
	 * 获取已录制视频时长
	 */
	protected int getDuration2() {
		if (recorder == null) {
			return 0;
		}
		return recorder.getPartsManager().getDuration();
	}

	/**********************************************************
	 * 
	 * 录制事件回调
	 * 
	 **********************************************************/

	protected void onRecordStart() {}

	/**
	 * Final, so subclasses react through onRecordStart; only event 1 calls that hook, and every
	 * event is logged.
	 */
	@Override
	public final void onRecordEvent(int event, Bundle param) {
		if (event == 1) {
			onRecordStart();
		}
		Logger.info("XRecordActivity", "onRecordEvent, event = " + event);
	}

	/**
	 * Ignored here; subclasses can override it to show progress.
	 */
	@Override
	public void onRecordProgress(long milliSecond) {}

	@Override
	public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
		// Stored so completeRecord can replay it; state returns to 1 and audio focus is dropped,
		// as on a pause.
		recordResult = result;
		recordState = 1;
		abandonAudioFocus();
	}

}
