/*
 * Drives a full-screen video editor: it loads the video passed in the intent's "Video_Path" extra
 * into a TXVideoEditer preview, and lets the user layer on background music, speed, repeat and
 * reverse time effects, filters, effects, a watermark, image stickers and text subtitles before
 * composing an output file. Playback is tracked in playState and driven through startVideoFrom,
 * resumeVideo, pauseVideo and stopVideo, with delayed, coalesced messages from the schedule*
 * methods handled in handleMessage. Most dialog and view callbacks come back through small
 * listener objects that call the package-private methods here, and each user change calls
 * markModified. Saving runs in order: watermark and stickers are turned into editor overlays on a
 * worker thread, composition runs on the main thread, and onGenerateComplete opens the release
 * page. onResume shows the overlay views again and clears the baked-in overlays from the editor so
 * the preview can be edited again.
 */
package com.xh.library.tx.edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.ugc.TXVideoEditConstants.TXGenerateResult;
import com.tencent.ugc.TXVideoEditConstants.TXPaster;
import com.tencent.ugc.TXVideoEditConstants.TXPreviewParam;
import com.tencent.ugc.TXVideoEditConstants.TXRect;
import com.tencent.ugc.TXVideoEditConstants.TXRepeat;
import com.tencent.ugc.TXVideoEditConstants.TXSpeed;
import com.tencent.ugc.TXVideoEditConstants.TXSubtitle;
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener;
import com.xh.library.cache.meteor.Meteor;
import com.xh.library.prefs.PrefsManager;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.AnimResources;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.action.ActionInfo;
import com.xh.library.tx.action.MoreActionDialog;
import com.xh.library.tx.edit.effect.EffectDialog;
import com.xh.library.tx.edit.effect.EffectRange;
import com.xh.library.tx.edit.filter.FilterAdapter;
import com.xh.library.tx.edit.filter.FilterPageAdapter;
import com.xh.library.tx.edit.mark.WaterMarkDialog;
import com.xh.library.tx.edit.mark.WaterMarkImage;
import com.xh.library.tx.edit.sticker.image.ImageSettingDialog;
import com.xh.library.tx.edit.sticker.image.LocalSticker;
import com.xh.library.tx.edit.sticker.image.StickerImage;
import com.xh.library.tx.edit.sticker.image.StickerImageDialog;
import com.xh.library.tx.edit.sticker.text.StickerText;
import com.xh.library.tx.edit.sticker.text.StickerTextDialog;
import com.xh.library.tx.edit.sticker.text.TextSettingDialog;
import com.xh.library.tx.edit.time.TERepeatDialog;
import com.xh.library.tx.edit.time.TESpeedDialog;
import com.xh.library.tx.edit.time.TimeEffectDialog;
import com.xh.library.tx.edit.time.TimeEffectState;
import com.xh.library.tx.edit.view.ColorRange;
import com.xh.library.tx.release.ReleaseActivity;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.library.tx.transform.model.FrameThumbnail;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.media.VideoUtil;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.image.AssignImageView;
import com.xh.widget.image.StickerView;
import com.xh.widget.image.StickerView.OnTransformListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频编辑页<br/>
 *
 */
public class VideoEditActivity extends MediaSelectActivity implements
	Callback, TXVideoGenerateListener {

	/**
	 * Log tag shared by every Logger call in this activity.
	 */
	private static final String	TAG						= "VideoEditActivity";

	/**
	 * Modal progress shown while the output is composed; onGenerateProgress and onGenerateComplete
	 * update and dismiss it.
	 */
	private XProgressDialog		progressDialog;
	
	/**
	 * Both handlers use this activity as their Callback, so handleMessage runs on whichever thread
	 * the message was posted to: the main looper here, the worker looper for workHandler.
	 */
	private Handler				mainHandler;
	/**
	 * Receives only APPLY_MARK_SUBTITLE, so overlay preparation for a save runs off the main
	 * thread.
	 */
	private Handler				workHandler;
	/**
	 * Owns the looper behind workHandler; started in onCreate before workHandler is built, since
	 * getLooper needs a running thread.
	 */
	private HandlerThread		handlerThread;
	
	/**
	 * Message codes for mainHandler. START_PLAYER and STOP_PLAYER also serve as playState values,
	 * with -1 meaning not started or stopped.
	 */
	private static final int	START_PLAYER			= 1;
	private static final int	STOP_PLAYER				= 2;
	/**
	 * Delayed seek used while a range is adjusted; it takes effect only while playback is paused.
	 */
	private static final int	PREVIEW_VIDEO			= 3;
	private static final int	GENERATE_VIDEO			= 4;
	/**
	 * Posted to workHandler by save; its handler ends by posting GENERATE_VIDEO back to
	 * mainHandler.
	 */
	private static final int	APPLY_MARK_SUBTITLE		= 0xFF01;

	/* ---------- 视频播放信息 ---------- */
	private int					playState				= -1;
	/**
	 * Guards initWithPreview so the preview view is bound once, even when onNewIntent loads
	 * another video.
	 */
	private boolean				previewReady			= false;
	/**
	 * Created in onCreate and set to null by releaseVideo; the playback methods check it for null
	 * so they do nothing after onDestroy.
	 */
	TXVideoEditer				videoEditer;
	/**
	 * Metadata of the loaded video; its duration is in milliseconds, as the progress bar maximum
	 * and the one-second step in clampTime show.
	 */
	TXVideoInfo					videoInfo;
	/**
	 * Target of the latest generateVideo call, read in onGenerateComplete to hand the result to
	 * the release page.
	 */
	private File				outputFile;
	ProgressBar					progressBar;
	
	/* ---------- 视频预览 ---------- */
	FrameLayout					previewContainer;
	/**
	 * Lazily computed display rectangle of the video inside previewContainer; cached after the
	 * first call.
	 */
	private Rect				previewRect;
	
	AssignImageView				thumbnailView;
	FrameLayout					thumbnailContainer;
	/**
	 * Frame thumbnails requested by loadThumbnails and read by getThumbnailAt, which expects them
	 * in ascending time order.
	 */
	List<FrameThumbnail>		thumbnails;
	
	/* ---------- 编辑状态 ---------- */
	private View				settingPanel;
	/**
	 * Set by markModified and never cleared here; when false, save skips composition and releases
	 * the input file as it is.
	 */
	private boolean				modified;

	/**
	 * Looked up after the video loads in onCreate, so it stays null if loading failed;
	 * onBackPressed checks it for null for that reason.
	 */
	StickerView					stickerView;

	/* ---------- 特效功能 ---------- */
	EffectDialog				effectDialog;
	
	/**
	 * Filter that was last confirmed; cancelFilter puts it back on the editor.
	 */
	private Bitmap				filterBitmap;
	/**
	 * Index of the confirmed filter, used to preselect it when the panel is opened again.
	 */
	private int					filterIndex;
	/**
	 * Filter being tried in the open panel; confirmFilter copies these two fields into
	 * filterBitmap and filterIndex.
	 */
	Bitmap						pendingFilterBitmap;
	int							pendingFilterIndex;
	private View				filterPanel;

	/* ---------- 声音功能 ---------- */
	private AudioSettingDialog	audioDialog;
	
	/**
	 * Volumes are percentages from 0 to 100, divided by 100 before going to the editor, so 80
	 * becomes 0.8f.
	 */
	int							originalVolume			= 100;
	int							bgmVolume				= 100;
	// 背景音乐起始时间
	long						bgmStartTime			= 0;
	// 背景音乐的时长
	long						bgmDuration				= -1;

	/* ---------- 变速与水印 ---------- */
	TESpeedDialog				speedDialog;
	// 水印操作指示
	WaterMarkImage				waterMarkImage;
	// 当前水印图片
	private Bitmap				waterMarkBitmap;
		
	/* ---------- 特效历史记录 ---------- */
	
	Stack<EffectRange>			effectUndoStack			= new Stack<EffectRange>();
	/**
	 * Effect ranges are pushed onto the undo stack in time order; effect() resumes from the end of
	 * the top range.
	 */
	Stack<EffectRange>			effectRedoStack			= new Stack<EffectRange>();

	/* ---------- 编辑时间信息 ---------- */

	TimeEffectState				timeEditState			= new TimeEffectState();

	/* ---------- 画中画贴纸 ---------- */

	List<StickerImage>			stickerImages			= new ArrayList<StickerImage>();

	/* ---------- 字幕功能 ---------- */

	List<StickerText>			stickerTexts			= new ArrayList<StickerText>();

	/* ---------- 贴纸变换监听 ---------- */

	OnTransformListener			transformListener		= new StickerTransformListener(this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses the same activity and editor for a new video path.
		super.onNewIntent(intent);
		// Loads the new video in place; on failure the activity closes through onVideoLoadFailed.
		startImageCrop(intent);
	}

	/**
	 * 启动视频编辑
	 */
	private boolean startImageCrop(Intent intent) {
		// Stops current playback first, so playState is -1 and resumeVideo below starts from 0
		// instead of resuming the old stream.
		stopVideo();
		// Missing and empty extras both count as failure.
		String videoPath = intent.getStringExtra("Video_Path");
		if (!TextUtils.isEmpty(videoPath)) {
			Logger.debug(TAG, "[Video Edit]: " + videoPath);
			// The path goes to the editor before VideoUtil reads the metadata, so a null info
			// aborts with the editor already pointed at the new file.
			videoEditer.setVideoPath(videoPath);
			videoInfo = VideoUtil.getVideoInfo(videoPath);
			if (videoInfo == null) {
				onVideoLoadFailed();
				return false;
			}
			// Bitrate, volume and progress bar depend on videoInfo, so this must follow the null
			// check.
			initPlayer();
			resumeVideo();
			loadThumbnails();
			return true;
		} else {
			onVideoLoadFailed();
			return false;
		}
	}

	/**
	 * Requests frame thumbnails scaled to one eighth of the screen height, keeping the video
	 * aspect ratio.
	 */
	private void loadThumbnails() {
		// A new list replaces the old one, so thumbnails from a previous video are dropped.
		thumbnails = new ArrayList<FrameThumbnail>();
		// About one thumbnail per second for videos over 20 s, two per second under 10 s, and 20
		// in between; 30000 ms gives 30, 6000 ms gives 12, 15000 ms gives 20.
		int thumbnailCount = videoInfo.duration > 20000 ? (int) (videoInfo.duration / 1000) : (videoInfo.duration < 10000 ? (int) (videoInfo.duration * 2 / 1000) : 20);
		int imageHeight = this.getResources().getDisplayMetrics().heightPixels >> 3;
		// Width follows the video aspect ratio: with a 1920 px tall screen (height 240) and a
		// 720x1280 video, the width is 720*240/1280 = 135.
		int imageWidth = (int) ((float) (videoInfo.width * imageHeight) / (float) videoInfo.height);
		videoEditer.getThumbnail(thumbnailCount, imageWidth, imageHeight, false, new ThumbnailCollector(this));
	}

	/**
	 * Returns the thumbnail closest in time to the given position, or null when none are loaded.
	 */
	Bitmap getThumbnailAt(long time) {
		List<FrameThumbnail> thumbnails = this.thumbnails;
		int count = thumbnails.size();
		if (count == 0) {
			return null;
		}
		// 取时间最接近的一帧
		int index = 0;
		int temp = Integer.MAX_VALUE;
		// Scans forward while the distance shrinks and stops at the first increase, which gives
		// the nearest frame only if times are ascending. For frames at 0, 500 and 1000 and a time
		// of 600, the distances are 600, 100 and 400, so the scan stops at i = 2 and picks index
		// 1.
		for (int i = 0; i < count; i++) {
			FrameThumbnail thumbnail = thumbnails.get(i);
			int diff = (int) Math.abs(thumbnail.timeUs - time);
			if (diff > temp) {
				// i is at least 1 here, because the first distance can never exceed
				// Integer.MAX_VALUE.
				index = i - 1;
				break;
			} else {
				temp = diff;
				index = i;
			}
		}
		return thumbnails.get(index).bitmap;
	}

	/**
	 * 初始化预览播放器
	 */
	private void initPlayer() {
		// Keeps the source bitrate for output and resets the original-audio volume to full for
		// each new video.
		videoEditer.setVideoBitrate(videoInfo.bitrate);
		originalVolume = 100;
		videoEditer.setVideoVolume((float) originalVolume / 100f);
		progressBar.setMax((int) videoInfo.duration);
		// Preview binding happens only once per activity; later videos reuse the same preview
		// container.
		if (!previewReady) {
			TXPreviewParam param = new TXPreviewParam();
			param.renderMode = 2;
			param.videoView = previewContainer;
			videoEditer.initWithPreview(param);
			previewReady = true;
		}
	}

	/**
	 * 根据视频的宽高获得其在屏幕上实际显示的矩形
	 */
	private Rect getPreviewRect() {
		// Computed once, so it relies on previewContainer having been laid out when first called;
		// the callers are the watermark and save paths, which run after the UI is shown.
		if (previewRect == null) {
			previewRect = new Rect();
			int width = previewContainer.getWidth();
			int height = previewContainer.getHeight();
			int resultWidth, resultHeight;
			int w = videoInfo.width;
			int h = videoInfo.height;
			// Fits the video into the container without cropping: first at full width, then, if
			// too tall, at full height. A 1920x1080 video in a 1080x1920 container gives height
			// 1080*1080/1920 = 607, which fits, so the width is 1080.
			resultHeight = (int) ((float) (h * width) / (float) (w));
			if (resultHeight > height) {
				resultHeight = height;
				resultWidth = (int) ((float) (resultHeight * w) / (float) h);
			} else {
				resultWidth = width;
			}
			// Centers the fitted rectangle; in the example above top = (1920 - 607) >> 1 = 656 and
			// left = 0.
			int left = (width - resultWidth) >> 1;
			int top = (height - resultHeight) >> 1;
			previewRect.left = left;
			previewRect.top = top;
			previewRect.right = previewRect.left + resultWidth;
			previewRect.bottom = previewRect.top + resultHeight;
		}
		return previewRect;
	}

	/**
	 * Shows an error toast and leaves through onBackPressed, so an open filter panel or watermark
	 * preview would be closed first instead.
	 */
	private void onVideoLoadFailed() {
		ToastUtils.show(this, StringResourceIds.qn_error_select_video);
		onBackPressed();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal and full screen must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutResources.qactivity_editor);
		
		// Handlers are created before the video loads, because the playback and schedule methods
		// may post to them right away.
		mainHandler = new Handler(Looper.getMainLooper(), this);
		handlerThread = new HandlerThread("VideoEditActivity");
		handlerThread.start();
		// The worker handler shares this Callback, so it runs the same switch in handleMessage.
		workHandler = new Handler(handlerThread.getLooper(), this);

		/* ---------- 视频预览 ---------- */
		previewContainer = (FrameLayout) findViewById(ViewIds.fl_video_edit);
		
		progressBar = (ProgressBar) findViewById(ViewIds.pb_edit);
		progressDialog = new XProgressDialog();
		// Cancelling the progress dialog is handled by EditCancelListener.
		progressDialog.setOnCancelListener(new EditCancelListener(this));
		
		/* ---------- 编辑状态 ---------- */
		settingPanel = findViewById(ViewIds.rl_video_edit_setting);
		filterPanel = findViewById(ViewIds.rl_filter_action);
		// Hides the filter panel and shows the setting panel, so isFilterPanelVisible is false at
		// start.
		setFilterPanelVisible(false);
		
		/* ---------- 播放器初始化 ---------- */
		videoEditer = new TXVideoEditer(this);
		videoEditer.setVideoGenerateListener(this);
		// On failure the rest of setup is skipped, leaving stickerView, thumbnailContainer and
		// thumbnailView unset.
		if (!startImageCrop(getIntent())) {
			return;
		}
		// Preview progress is reported to PreviewProgressListener.
		videoEditer.setTXVideoPreviewListener(new PreviewProgressListener(this));
		
		/* ---------- 贴纸功能 ---------- */
		stickerView = (StickerView) findViewById(ViewIds.av_video_edit);

		/* ---------- 进度条时间缩略图 ---------- */
		thumbnailContainer = (FrameLayout) findViewById(ViewIds.fl_thumbnail);
		// The thumbnail overlay stays hidden until enterRepeatMode shows it.
		thumbnailContainer.setVisibility(View.INVISIBLE);
		thumbnailView = (AssignImageView) thumbnailContainer.findViewById(ViewIds.iv_thumbnail);
		thumbnailView.setAssignSize(videoInfo.width, videoInfo.height);
		thumbnailView.setAssignOrientation(0);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The overlay is a quarter of the screen width for portrait videos and half for landscape
		// or square ones; on a 1080 px wide screen that is 270 or 540.
		int assignWidth = videoInfo.width < videoInfo.height ? displayMetrics.widthPixels >> 2 : displayMetrics.widthPixels >> 1;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(assignWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		thumbnailView.setLayoutParams(lp);
		// Requests thumbnails a second time after the one in startImageCrop; each call replaces
		// the thumbnails list.
		loadThumbnails();
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes or starts playback, then shows the overlay views again, since a save hides them
		// and hands them to the editor.
		resumeVideo();
		restoreWaterMark();
		restoreStickers();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses if playing, so playState becomes STOP_PLAYER and onResume can resume from
		// the same position.
		pauseVideo();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Resets playState to -1, so the next resumeVideo restarts playback from 0 instead of
		// resuming.
		stopVideo();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the editor and sets it to null; the playback methods do nothing after this.
		releaseVideo();
	}
	
	/**
	 * Starts playback from the given time to the end of the video and marks the state as playing;
	 * does nothing before a video is loaded or after release.
	 */
	private void startVideoFrom(long time) {
		if (videoEditer == null || videoInfo == null) {
			return;
		}
		videoEditer.startPlayFromTime(time, videoInfo.duration);
		Logger.info(TAG, "[START VIDEO] SUCCESS");
		playState = START_PLAYER;
	}
	
	/**
	 * 播放视频
	 */
	final void resumeVideo() {
		if (videoEditer == null || videoInfo == null) {
			return;
		}
		Logger.debug(TAG, "[RESUME VIDEO] " + playState);
		if (playState == -1) {
			startVideoFrom(0);
		} else if (playState == STOP_PLAYER) {
			videoEditer.resumePlay();
			Logger.info(TAG, "[RESUME VIDEO] SUCCESS");
			playState = START_PLAYER;
		}
	}
	
	/**
	 * 暂停播放
	 */
	final void pauseVideo() {
		if (videoEditer == null || videoInfo == null) {
			return;
		}
		Logger.debug(TAG, "[PAUSE VIDEO] " + playState);
		if (playState == START_PLAYER) {
			videoEditer.pausePlay();
			Logger.info(TAG, "[PAUSE VIDEO] SUCCESS");
			playState = STOP_PLAYER;
		}
	}
	
	/**
	 * Stops from either the playing or paused state and resets playState to -1.
	 */
	final void stopVideo() {
		if (videoEditer == null || videoInfo == null) {
			return;
		}
		Logger.debug(TAG, "[STOP VIDEO] " + playState);
		if (playState != -1) {
			videoEditer.stopPlay();
			Logger.info(TAG, "[STOP VIDEO] SUCCESS");
			playState = -1;
		}
	}
	
	/**
	 * Idempotent: the null check makes a second call do nothing.
	 */
	final void releaseVideo() {
		if (videoEditer != null) {
			videoEditer.release();
			videoEditer = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener#onGenerateProgress(
	 * float)
	 */
	@Override
	public void onGenerateProgress(float progress) {
		// Progress is scaled by 100 for the dialog, so 0.42 becomes 42.
		progressDialog.setProgress((int) (progress * 100));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener#onGenerateComplete
	 * (com.tencent.ugc.TXVideoEditConstants.TXGenerateResult)
	 */
	@Override
	public void onGenerateComplete(TXGenerateResult result) {
		// The dismiss variant tolerates the callback arriving after the activity state was saved.
		progressDialog.dismissAllowingStateLoss();
		// Only return code 0 opens the release page with the new file; -5 gets its own message and
		// every other code a general composition error.
		if (result.retCode == 0) {
			// 跳转发布页面
			ReleaseActivity.start(this, outputFile.getAbsolutePath());
		} else if (result.retCode == -5) {
			ToastUtils.show(this, StringResourceIds.tx_error_lvf);
		} else {
			ToastUtils.show(this, StringResourceIds.qn_error_compose);
		}
	}
	
	/**
	 * 保存合成
	 */
	public void save(View view) {
		String inputPath = getIntent().getStringExtra("Video_Path");
		// Any edit sets modified, and even then a missing input path forces the composition
		// branch.
		if (!TextUtils.isEmpty(inputPath) && !modified) {
			// 跳转发布页面
			ReleaseActivity.start(this, inputPath);
		} else {
			// The dialog is shown first so that onGenerateProgress has something to update.
			progressDialog.show(getFragmentManager());
			workHandler.sendEmptyMessage(APPLY_MARK_SUBTITLE);
		}
	}

	/**
	 * Called by every edit path here and by the listeners; the flag decides whether save composes
	 * or reuses the input file.
	 */
	final void markModified() {
		modified = true;
	}
	
	/**
	 * 返回
	 */
	public void back(View view) {
		onBackPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back closes the innermost state first: the filter panel, then a watermark preview, and
		// only then the activity.
		if (isFilterPanelVisible()) {
			// Restores the confirmed filter and plays the closing animation; AnimationEndListener
			// receives its end.
			cancelFilter();
			if (stickerView != null) {
				stickerView.clearPreView();
			}
		} else if (stickerView != null && stickerView.hasPreView(waterMarkImage)) {
			stickerView.clearPreView();
			// Closing the watermark preview brings back the main setting buttons and resumes
			// playback.
			setSettingPanelVisible(true);
			resumeVideo();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 音频设置
	 */
	public void audioSetting(View view) {
		// Only one audio dialog is kept; a visible one is dismissed before a fresh one is built
		// with current values.
		if (audioDialog != null && audioDialog.isVisible()) {
			audioDialog.dismissAllowingStateLoss();
		}
		audioDialog = new AudioSettingDialog();
		Bundle args = new Bundle();
		args.putInt("original_volume", originalVolume);
		// Music arguments are sent only once a background track has been measured, that is
		// bgmDuration > 0; otherwise the dialog gets only the original volume.
		if (bgmDuration > 0) {
			args.putInt("bgm_volume", bgmVolume);
			args.putLong("bgm_index_max", bgmDuration);
			args.putLong("bgm_index", bgmStartTime);
		}
		audioDialog.setArguments(args);
		audioDialog.setListener(new AudioSettingController(this));
		showDialog(audioDialog);
	}
	
	/**
	 * 添加背景音乐动作
	 */
	public void backMusic(View view) {
		selectAudio();
	}

	/**
	 * Measures the chosen audio with a MediaPlayer first; if that throws IOException the track is
	 * not applied and bgmDuration goes back to -1.
	 */
	@Override
	protected void onSelectAudioSuccess(File cropAudio) {
		String bgmPath = cropAudio.getAbsolutePath();
		Logger.debug(TAG, "Background Music Path: " + bgmPath);
		try {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(bgmPath);
			player.prepare();
			// The duration is read in milliseconds from MediaPlayer, and the player is released
			// right after.
			bgmDuration = player.getDuration();
			player.release();
		} catch (IOException e) {
			Logger.debug(TAG, e);
			bgmDuration = -1;
			return;
		}
		// 重置BGM播放时间
		bgmStartTime = 0;
		// 设置BGM
		videoEditer.setBGM(bgmPath);
		videoEditer.setBGMStartTime(bgmStartTime, bgmDuration);
		// 设置声音
		videoEditer.setBGMVolume((float) bgmVolume / 100f);
		videoEditer.setVideoVolume((float) originalVolume / 100f);
		markModified();
	}

	/**
	 * 时间特效
	 */
	public void timeEffect(View view) {
		TimeEffectDialog dialog = new TimeEffectDialog();
		dialog.setListener(new TimelinePlaybackAdapter(this));
		showDialog(dialog);
	}

	/**
	 * Mode 1 is plain playback: it undoes any other time effect in setEditMode and restarts from
	 * 0.
	 */
	final void enterPlayMode() {
		// 重置播放时间
		setEditMode(1);
		startVideoFrom(0);
	}

	/**
	 * Mode 2 lets the user add speed ranges, continuing from the end of the latest range or from 0
	 * if there is none.
	 */
	final void enterSpeedMode() {
		setEditMode(2);
		int startTime = 0;
		if (!timeEditState.undoSpeeds.isEmpty()) {
			startTime = (int) timeEditState.undoSpeeds.peek().endTime;
		}
		// Seeks to the start point, then pauses, so the dialog opens on a still frame at that
		// time.
		startVideoFrom(startTime);
		pauseVideo();
		speedDialog = new TESpeedDialog();
		Bundle args = new Bundle();
		args.putInt("video_progress", startTime);
		args.putInt("video_duration", (int) videoInfo.duration);
		// Only ranges on the undo stack are passed to the dialog as colored ranges.
		args.putParcelableArrayList("color_range_list", toSpeedColorRanges(timeEditState.undoSpeeds));
		speedDialog.setArguments(args);
		speedDialog.setListener(new SpeedRangeAdapter(this));
		showDialog(speedDialog);
	}

	/**
	 * Turns each speed entry into a ColorRange with the color for its speed level and its start
	 * and end, in stack order from bottom to top.
	 */
	private ArrayList<ColorRange> toSpeedColorRanges(Stack<TXSpeed> speedList) {
		ArrayList<ColorRange> ranges = new ArrayList<ColorRange>();
		Enumeration<TXSpeed> enu = speedList.elements();
		while (enu.hasMoreElements()) {
			TXSpeed txSpeed = enu.nextElement();
			ranges.add(new ColorRange(TESpeedDialog.colorOf(txSpeed.speedLevel), (int) txSpeed.startTime, (int) txSpeed.endTime));
		}
		return ranges;
	}

	/**
	 * Sends every speed range, undo stack first and then redo stack, to the editor. An empty list
	 * is sent as null to clear speed changes and does not mark the video modified.
	 */
	final void applySpeedList() {
		List<TXSpeed> speedList = new ArrayList<TXSpeed>();
		Enumeration<TXSpeed> enu1 = timeEditState.undoSpeeds.elements();
		while (enu1.hasMoreElements()) {
			speedList.add(enu1.nextElement());
		}
		Enumeration<TXSpeed> enu2 = timeEditState.redoSpeeds.elements();
		while (enu2.hasMoreElements()) {
			speedList.add(enu2.nextElement());
		}
		videoEditer.setSpeedList(speedList.isEmpty() ? null : speedList);
		if (!speedList.isEmpty()) {
			markModified();
		}
	}

	/**
	 * Moves one speed range to the dialog's new bounds. index counts across the undo stack and
	 * then the redo stack, the same order as applySpeedList, so index 2 with two undo entries is
	 * the first redo entry.
	 */
	final void updateSpeedRange(ColorRange range, int index) {
		List<TXSpeed> speedList = new ArrayList<TXSpeed>();
		Enumeration<TXSpeed> enu1 = timeEditState.undoSpeeds.elements();
		while (enu1.hasMoreElements()) {
			speedList.add(enu1.nextElement());
		}
		Enumeration<TXSpeed> enu2 = timeEditState.redoSpeeds.elements();
		while (enu2.hasMoreElements()) {
			speedList.add(enu2.nextElement());
		}
		// Out-of-range indexes are ignored and nothing is sent to the editor.
		if (index < 0 || index >= speedList.size()) {
			return;
		}
		// The list holds the same TXSpeed objects as the stacks, so these changes also update the
		// entries in timeEditState.
		TXSpeed txSpeed = speedList.get(index);
		txSpeed.startTime = range.getStart();
		txSpeed.endTime = range.getEnd();
		videoEditer.setSpeedList(speedList);
		// Previews one second before the new start, clamped at 0, after the usual 200 ms debounce.
		schedulePreview(clampTime(txSpeed.startTime));
		markModified();
	}

	/**
	 * Counts ranges in both stacks, matching the indexes used by updateSpeedRange.
	 */
	final int getSpeedCount() {
		return timeEditState.undoSpeeds.size() + timeEditState.redoSpeeds.size();
	}

	/**
	 * Mode 3 sets up a repeat range: it pauses, uses a repeat count of 3 the first time, and opens
	 * the range dialog with the thumbnail overlay shown.
	 */
	final void enterRepeatMode() {
		setEditMode(3);
		pauseVideo();
		if (timeEditState.repeat == null) {
			timeEditState.repeat = new TXRepeat();
			timeEditState.repeat.repeatTimes = 3;
		}
		// The pending repeat copies the current count and runs to the end of the video; the dialog
		// starts from the default repeat bounds.
		timeEditState.pendingRepeat = new TXRepeat();
		timeEditState.pendingRepeat.repeatTimes = timeEditState.repeat.repeatTimes;
		timeEditState.pendingRepeat.endTime = videoInfo.duration;
		thumbnailContainer.setVisibility(View.VISIBLE);
		TERepeatDialog dialog = new TERepeatDialog();
		Bundle args = new Bundle();
		args.putLong("repeat_start", timeEditState.defaultRepeat.startTime);
		args.putLong("repeat_end", timeEditState.defaultRepeat.endTime);
		args.putLong("repeat_min_duration", 0);
		args.putLong("video_duration", videoInfo.duration);
		dialog.setArguments(args);
		dialog.setListener(new RangeSelectionAdapter(this));
		showDialog(dialog);
	}

	/**
	 * Applies the user's repeat if there is one, otherwise the default; with neither, null clears
	 * repeat and the video is not marked modified.
	 */
	final void applyRepeatPlay() {
		List<TXRepeat> repeatList = new ArrayList<TXRepeat>();
		if (timeEditState.repeat != null) {
			repeatList.add(timeEditState.repeat);
		} else if (timeEditState.defaultRepeat != null) {
			repeatList.add(timeEditState.defaultRepeat);
		}
		videoEditer.setRepeatPlay(repeatList.isEmpty() ? null : repeatList);
		if (!repeatList.isEmpty()) {
			markModified();
		}
	}

	/**
	 * Mode 4 turns on reverse playback and restarts from 0 after the 200 ms debounce, so the
	 * editor can apply the reverse setting first.
	 */
	final void enterReverseMode() {
		setEditMode(4);
		videoEditer.setReverse(true);
		scheduleStart(0);
		markModified();
	}

	/**
	 * Changes timeEditState.speedIndex to a new mode. Only the old mode's editor setting is
	 * cleared (2 speed list, 3 repeat, 4 reverse), and choosing the same mode again keeps it.
	 */
	private void setEditMode(int mode) {
		if (timeEditState.speedIndex == mode) {
			return;
		}
		// 切换模式前撤销上一模式的设置
		switch (timeEditState.speedIndex) {
		case 2:
			videoEditer.setSpeedList(null);
			break;
		case 3:
			videoEditer.setRepeatPlay(null);
			break;
		case 4:
			videoEditer.setReverse(false);
			break;
		}
		timeEditState.speedIndex = mode;
	}

	/**
	 * Bound to the watermark button; it turns the watermark on or off and keeps the button's
	 * activated state matching.
	 */
	public void watermark(View view) {
		ensureWaterMark();
		if (waterMarkImage.isEnabled()) {
			waterMarkImage.setEnabled(false);
			view.setActivated(false);
		} else {
			waterMarkImage.setEnabled(true);
			// Turning it on resets the image to the loaded bitmap and the default layout, so moves
			// made before turning it off are not kept.
			waterMarkImage.setImageBitmap(waterMarkBitmap);
			layoutWaterMark();
			view.setActivated(true);
			markModified();
		}
	}

	/**
	 * Sizes the watermark to a quarter of the preview width with the bitmap's aspect ratio, offset
	 * by one sixteenth of that width. A 1080 px wide preview and a 200x100 bitmap give 270x135
	 * with both margins 67.
	 */
	private void layoutWaterMark() {
		Rect rect = getPreviewRect();
		int w = rect.width() >> 2;
		int h = waterMarkBitmap.getHeight() * w / waterMarkBitmap.getWidth();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		lp.leftMargin = rect.width() >> 4;
		lp.topMargin = lp.leftMargin;
		waterMarkImage.setLayoutParams(lp);
	}

	/**
	 * Loads the watermark bitmap once: first from the image path saved in preferences, and if that
	 * is empty or cannot be decoded, from the built-in drawable.
	 */
	private void ensureWaterMark() {
		if (waterMarkBitmap == null) {
			String imagePath = PrefsManager.getInstance().getString("water_mark_image_path", "");
			if (!TextUtils.isEmpty(imagePath)) {
				try {
					waterMarkBitmap = BitmapFactory.decodeFile(imagePath);
				} catch (Exception e) {
					Logger.info(TAG, e);
					waterMarkBitmap = null;
				}
			}
			if (waterMarkBitmap == null) {
				waterMarkBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.qic_water_mark);
			}
		}
		// The view is created and added to previewContainer only once; later calls reuse it.
		if (waterMarkImage == null) {
			waterMarkImage = new WaterMarkImage(this, waterMarkBitmap);
			previewContainer.addView(waterMarkImage);
			waterMarkImage.setOnTapListener(new WaterMarkAdapter(this));
		}
	}

	/**
	 * Opens the watermark image dialog; MarkResetAdapter gets the request to change the image.
	 */
	final void showWaterMarkDialog() {
		WaterMarkDialog dialog = new WaterMarkDialog();
		dialog.setChangeImageListener(new MarkResetAdapter(this));
		showDialog(dialog);
	}

	/**
	 * 更多：转场，混音等
	 */
	public void more(View view) {
		MoreActionDialog dialog = new MoreActionDialog();
		ArrayList<ActionInfo> actions = new ArrayList<ActionInfo>();
		actions.add(new ActionInfo(StringResourceIds.qn_action_transform, DrawableIds.qic_transform, "Video", "Transform", new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }));
		actions.add(new ActionInfo(StringResourceIds.qn_action_compose, DrawableIds.qic_compose, "Video", "Compose", new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }));
		actions.add(new ActionInfo(StringResourceIds.qn_action_dub, DrawableIds.qic_dub, "Video", "Dub", new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE }));
		actions.add(new ActionInfo(StringResourceIds.qn_action_act, DrawableIds.qic_act, "Video", "Mix_Record", new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE }));
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("action_list", actions);
		dialog.setArguments(bundle);
		dialog.setSelectionListener(new ActionFinishListener(this));
		showDialog(dialog);
	}

	/**
	 * 滤镜
	 */
	public void filter(View view) {
		setFilterPanelVisible(true);
		View filterListContainer = filterPanel.findViewById(ViewIds.ll_ve_filter);
		filterListContainer.clearAnimation();
		Animation startAnimation = AnimationUtils.loadAnimation(this, AnimResources.dialog_float_up);
		filterListContainer.startAnimation(startAnimation);
		RecyclerView filterList = (RecyclerView) filterPanel.findViewById(ViewIds.rv_ve_filter);
		filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		FilterAdapter filterAdapter = new FilterAdapter(this, filterIndex);
		filterList.setAdapter(filterAdapter);
		ViewPager pager = (ViewPager) filterPanel.findViewById(ViewIds.vp_ve_filter);
		FilterPageAdapter adapter = new FilterPageAdapter(filterAdapter);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(adapter);
		// FilterPageAdapter drives the pager from the prev and next arrows, reports page changes
		// to FilterSelectListener, and uses the confirm and cancel buttons.
		adapter.setPrevNextButtons(filterPanel.findViewById(ViewIds.iv_ve_filter_left), filterPanel.findViewById(ViewIds.iv_ve_filter_right));
		adapter.setPageListener(new FilterSelectListener(this));
		adapter.setConfirmCancelButtons(filterPanel.findViewById(ViewIds.tv_ve_filter_confirm), filterPanel.findViewById(ViewIds.tv_ve_filter_cancel));
		adapter.setActionListener(new HistoryListener(this));
	}

	/**
	 * Puts the last confirmed filter back on the editor and plays the closing animation; it does
	 * nothing if the panel is already hidden.
	 */
	final void cancelFilter() {
		if (isFilterPanelVisible()) {
			videoEditer.setFilter(filterBitmap);
			View filterListContainer = filterPanel.findViewById(ViewIds.ll_ve_filter);
			filterListContainer.clearAnimation();
			Animation startAnimation = AnimationUtils.loadAnimation(this, AnimResources.dialog_float_down);
			startAnimation.setAnimationListener(new AnimationEndListener(this));
			filterListContainer.startAnimation(startAnimation);
		}
	}
	
	/**
	 * Commits the filter tried in the panel, hides the panel and resumes playback;
	 * pendingFilterIndex is left as it is.
	 */
	final void confirmFilter() {
		if (isFilterPanelVisible()) {
			setFilterPanelVisible(false);
			resumeVideo();
			filterBitmap = pendingFilterBitmap;
			filterIndex = pendingFilterIndex;
			pendingFilterBitmap = null;
		}
	}

	/**
	 * 特效
	 */
	public void effect(View view) {
		int startTime = 0;
		if (!effectUndoStack.isEmpty()) {
			startTime = effectUndoStack.peek().colorRange.getEnd();
		}
		startVideoFrom(startTime);
		pauseVideo();
		effectDialog = new EffectDialog();
		Bundle args = new Bundle();
		args.putInt("video_progress", startTime);
		args.putInt("video_duration", (int) videoInfo.duration);
		args.putParcelableArrayList("effect_range_list", toEffectRanges(effectUndoStack));
		effectDialog.setArguments(args);
		effectDialog.setCallback(new EffectEditListener(this));
		showDialog(effectDialog);
	}
	
	/**
	 * Copies the stack into a list from bottom to top, which is the order the dialog receives.
	 */
	private ArrayList<EffectRange> toEffectRanges(Stack<EffectRange> stack) {
		ArrayList<EffectRange> ranges = new ArrayList<EffectRange>();
		Enumeration<EffectRange> enu = stack.elements();
		while (enu.hasMoreElements()) {
			ranges.add(enu.nextElement());
		}
		return ranges;
	}

	/**
	 * 画中画
	 */
	public void stickerImage(View view) {
		StickerImageDialog dialog = new StickerImageDialog();
		dialog.setListener(new LocalStickerAddListener(this));
		dialog.showWithStickers(getFragmentManager(), loadStickers(this));
	}

	/**
	 * A placeholder entry adds nothing and calls setCropAspect(0, 0); any other sticker becomes a
	 * centered overlay shown for the whole video.
	 */
	final void addLocalSticker(LocalSticker sticker) {
		if (sticker.isPlaceholder()) {
			setCropAspect(0, 0);
			return;
		}
		StickerImage stickerImage = new StickerImage(this, sticker.path);
		stickerImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		stickerImage.setOnTapListener(new StickerImageListener(this));
		stickerImage.setTimeStart(0);
		stickerImage.setTimeEnd(videoInfo.duration);
		previewContainer.addView(stickerImage);
		stickerImages.add(stickerImage);
		// The image is loaded into the view through Meteor from the sticker path.
		Meteor.with(this).load(sticker.path, stickerImage);
		markModified();
	}

	/**
	 * A cropped image replaces the watermark whenever the watermark is turned on; otherwise it is
	 * compressed to the video size and added as a new sticker.
	 */
	@Override
	protected void onCropImageSuccess(File cropImage) {
		if (waterMarkImage != null && waterMarkImage.isEnabled()) {
			// The bitmap is decoded down toward the video size; if it fails, onSelectImageFail
			// runs and the watermark is not changed.
			Bitmap bitmap = FileUtil.decodeSampledBitmap(cropImage, videoInfo.width, videoInfo.height);
			if (bitmap == null) {
				onSelectImageFail();
				return;
			}
			waterMarkImage.setImageBitmap(bitmap);
			File imageDir = FileUtil.getCacheFile(this, CacheKeys.waterMarkStorageKey);
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			// Saved files are named by the current time in milliseconds; the path goes to
			// preferences only if the save works, so ensureWaterMark loads it next time.
			File saveFile = new File(imageDir, String.valueOf(System.currentTimeMillis()));
			if (FileUtil.saveBitmap(bitmap, saveFile)) {
				PrefsManager.getInstance().putString("water_mark_image_path", saveFile.getAbsolutePath());
			}
		} else {
			File imageDir = FileUtil.getCacheFile(this, CacheKeys.imageCacheKey);
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			File compressedImage = FileUtil.compressImageFile(cropImage, new File(imageDir, String.valueOf(System.currentTimeMillis())), videoInfo.width, videoInfo.height);
			addLocalSticker(new LocalSticker(compressedImage.getAbsolutePath()));
		}
	}

	/**
	 * Reads stickers.json from the sticker cache folder and builds one LocalSticker per entry in
	 * its "stickers" array. Any exception, or a missing folder, gives null.
	 */
	private static ArrayList<LocalSticker> loadStickers(Context context) {
		try {
			File stickersDir = ensureAssetDir(context, "stickers");
			if (stickersDir != null && stickersDir.exists()) {
				FileReader fileReader = new FileReader(new File(stickersDir, "stickers.json"));
				StringBuilder sb = new StringBuilder();
				char[] buffer = new char[2048];
				while (true) {
					int len = fileReader.read(buffer, 0, 2048);
					if (len != -1) {
						sb.append(buffer, 0, len);
					} else {
						break;
					}
				}
				Logger.debug(TAG, sb.toString());
				JSONObject json = new JSONObject(sb.toString());
				JSONArray jsonArray = json.optJSONArray("stickers");
				ArrayList<LocalSticker> stickers = new ArrayList<LocalSticker>();
				// The entries are read in array order and each one gets the folder, so its files
				// can be found there.
				for (int i = 0; i < jsonArray.length(); i++) {
					stickers.add(new LocalSticker(stickersDir, jsonArray.optJSONObject(i)));
				}
				return stickers;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 缓存目录为空时从assets复制贴纸资源
	 */
	private static File ensureAssetDir(Context context, String dir) throws IOException {
		File root = context.getExternalCacheDir();
		// Without external cache storage there is nowhere to copy, so null is returned and
		// loadStickers returns null too.
		if (root == null || !root.exists()) {
			return null;
		}
		File assetDir = new File(root, dir);
		if (!assetDir.exists()) {
			assetDir.mkdirs();
		}
		String[] fileNames = assetDir.list();
		// An existing non-empty folder is returned as it is, so assets are copied only once and
		// later changes to them are not picked up.
		if (fileNames == null || fileNames.length == 0) {
			AssetManager am = context.getAssets();
			fileNames = am.list(dir);
			byte[] buffer = new byte[8192];
			// Only the top level of the assets folder is copied, in 8 KB chunks; an IOException
			// stops the copy and reaches the caller.
			for (String fileName : fileNames) {
				InputStream in = am.open(dir + "/" + fileName);
				FileOutputStream out = new FileOutputStream(new File(assetDir, fileName));
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				in.close();
			}
		}
		return assetDir;
	}

	/**
	 * Opens the time range editor for one sticker with its current start and end inside the video
	 * length; StickerImageTrimListener applies the result.
	 */
	final void editImageSticker(StickerImage stickerImage) {
		ImageSettingDialog dialog = new ImageSettingDialog();
		dialog.setListener(new StickerImageTrimListener(this, stickerImage));
		long duration = videoInfo.duration;
		dialog.showWithTimes(getFragmentManager(), duration, stickerImage.getTimeStart(), stickerImage.getTimeEnd());
	}

	/**
	 * 字幕
	 */
	public void stickerText(View view) {
		StickerTextDialog dialog = new StickerTextDialog();
		dialog.setConfirmListener(new TextAddListener(this));
		showDialog(dialog);
	}

	/**
	 * Adds a centered subtitle in black, size 20, shown for the whole video, and keeps it in
	 * stickerTexts so save can turn it into a TXSubtitle.
	 */
	final void stickerText(String stickerText) {
		StickerText stickerTextLayout = new StickerText(this);
		stickerTextLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		stickerTextLayout.setText(stickerText);
		stickerTextLayout.setTextSize(20f);
		stickerTextLayout.setTextColor(0xff000000);
		stickerTextLayout.setTimeStart(0);
		stickerTextLayout.setTimeEnd(videoInfo.duration);
		previewContainer.addView(stickerTextLayout);
		stickerTexts.add(stickerTextLayout);
		stickerTextLayout.setOnTapListener(new StickerTextListener(this));
		markModified();
	}

	/**
	 * Opens the text settings dialog with the subtitle's current text and time range;
	 * StickerTextEditListener applies the changes.
	 */
	final void editTextSticker(StickerText stickerText) {
		TextSettingDialog dialog = new TextSettingDialog();
		dialog.setListener(new StickerTextEditListener(this, stickerText));
		String text = stickerText.getText().toString();
		long duration = videoInfo.duration;
		dialog.showWithText(getFragmentManager(), text, duration, stickerText.getTimeStart(), stickerText.getTimeEnd());
	}

	/**
	 * Visibility of the filter panel is the only record of whether filter mode is open.
	 */
	private boolean isFilterPanelVisible() {
		return filterPanel.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The filter panel and the setting panel are never shown together.
	 */
	final void setFilterPanelVisible(boolean visible) {
		setSettingPanelVisible(!visible);
		filterPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	final void setSettingPanelVisible(boolean visible) {
		settingPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 路由到功能页面
	 * 
	 * @param xrouter
	 *        页面标识
	 * @param action
	 *        具体操作类型
	 * @param permissions
	 *        在成功执行路由前需要请求的权限
	 */
	final void routeAction(String xrouter, String action, String... permissions) {
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("Video_Path", getIntent().getStringExtra("Video_Path"));
		if (permissions.length > 0 && !hasPermission(permissions)) {
			deferRouteWithPermission(xrouter, bundle, permissions);
		} else {
			getRouter().routeTo(this, xrouter, bundle);
		}
	}

	/* +-----------------------------------------------------------------+ 
	 * |                                                                 | 
	 * |  播放信息管理                                                      | 
	 * |                                                                 | 
	 * +-----------------------------------------------------------------+ 
	 */

	private static final int	GENERATE_VIDEO_DELAY	= 200;

	/**
	 * Each schedule method removes any pending message of its kind before posting, so only the
	 * last call in a 200 ms burst runs. Calls at 0, 50 and 120 ms lead to one run at about 320 ms
	 * with the last time.
	 */
	final void schedulePreview(long previewTime) {
		mainHandler.removeMessages(PREVIEW_VIDEO);
		mainHandler.sendMessageDelayed(mainHandler.obtainMessage(PREVIEW_VIDEO, previewTime), GENERATE_VIDEO_DELAY);
	}

	/**
	 * Starts playback from startTime after the debounce delay, using the same coalescing.
	 */
	final void scheduleStart(long startTime) {
		mainHandler.removeMessages(START_PLAYER);
		mainHandler.sendMessageDelayed(mainHandler.obtainMessage(START_PLAYER, startTime), GENERATE_VIDEO_DELAY);
	}

	/**
	 * Despite the name, this seeks to pauseTime and pauses there, since STOP_PLAYER first calls
	 * startVideoFrom and then pauseVideo.
	 */
	final void schedulePause(long pauseTime) {
		mainHandler.removeMessages(STOP_PLAYER);
		mainHandler.sendMessageDelayed(mainHandler.obtainMessage(STOP_PLAYER, pauseTime), GENERATE_VIDEO_DELAY);
	}

	/* +-----------------------------------------------------------------+ 
	 * |                                                                 | 
	 * |  Handler消息回调                                                  | 
	 * |                                                                 | 
	 * +-----------------------------------------------------------------+ 
	 */

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// START_PLAYER, STOP_PLAYER, PREVIEW_VIDEO and GENERATE_VIDEO come from mainHandler;
		// APPLY_MARK_SUBTITLE comes from workHandler and runs on the worker thread.
		switch (msg.what) {
		case START_PLAYER:
			Logger.debug(TAG, "[START VIDEO] " + msg.obj);
			startVideoFrom(((Long) msg.obj).longValue());
			break;
		case STOP_PLAYER:
			Logger.debug(TAG, "[PAUSE VIDEO] " + msg.obj);
			// Seeks by starting playback at the time and then pausing, which leaves the frame at
			// that time on screen and playState at STOP_PLAYER.
			startVideoFrom(((Long) msg.obj).longValue());
			pauseVideo();
			break;
		case PREVIEW_VIDEO:
			Logger.debug(TAG, "[PREVIEW VIDEO] " + playState);
			// Preview seeks are dropped unless playback is paused.
			if (playState == STOP_PLAYER) {
				videoEditer.previewAtTime((Long) msg.obj);
				Logger.info(TAG, "[PREVIEW VIDEO] SUCCESS");
			}
			break;
		case GENERATE_VIDEO:
			generateVideo();
			break;
		case APPLY_MARK_SUBTITLE:
			// Watermark must be applied before the stickers, because applyStickers ends by posting
			// GENERATE_VIDEO.
			applyWaterMark();
			applyStickers();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	/* +-----------------------------------------------------------------+ 
	 * |                                                                 | 
	 * |  水印信息管理                                                      | 
	 * |                                                                 | 
	 * +-----------------------------------------------------------------+ 
	 */

	final void restoreWaterMark() {
		// Shows the watermark view again and sets the editor watermark with an empty TXRect.
		if (waterMarkImage != null && waterMarkImage.isEnabled()) {
			waterMarkImage.setVisible(true);
			videoEditer.setWaterMark(waterMarkImage.bitmap, new TXRect());
		}
	}

	/**
	 * Gives the editor the watermark's position as fractions of the preview rectangle. With a
	 * preview at top 656, 1080x607, a view at (67, 700) and an image rect at (0, 10) that is 270
	 * wide: width 0.25, x 67/1080 ≈ 0.062, y (700 - 656 + 10)/607 ≈ 0.089.
	 */
	private void applyWaterMark() {
		if (waterMarkImage != null && waterMarkImage.isEnabled()) {
			Rect rect = getPreviewRect();
			int w = rect.width();
			int h = rect.height();
			TXRect txRect = new TXRect();
			Rect newRect = computeFitRect(waterMarkImage, waterMarkImage.getWidth(), waterMarkImage.getHeight());
			txRect.width = (float) newRect.width() / (float) (w);
			txRect.x = (float) (waterMarkImage.getLeft() - rect.left + newRect.left) / w;
			txRect.y = (float) (waterMarkImage.getTop() - rect.top + newRect.top) / h;
			videoEditer.setWaterMark(waterMarkImage.getImage(), txRect);
			// Runs on the worker thread, so the view is hidden through the async setter.
			waterMarkImage.setVisibleAsyn(false);
		}
	}

	/**
	 * Fits the preview's aspect ratio inside width by height and centers it. A 300x300 box with a
	 * 200x100 preview gives 300x150 at top 75; a non-positive preview size uses the whole box.
	 */
	private Rect computeFitRect(StickerView.PreView preView, int width, int height) {
		int preWidth = preView.getPreWidth();
		int preHeight = preView.getPreHeight();
		if (preWidth <= 0 || preHeight <= 0) {
			return new Rect(0, 0, width, height);
		}
		int yw = width;
		int yh = (int) ((float) (yw * preHeight) / (float) (preWidth));
		if (yh > height) {
			yh = height;
			yw = (int) ((float) (yh * preWidth) / (float) preHeight);
		}
		// Subtraction binds tighter than the shift, so this is (width - yw) >> 1.
		int left = width - yw >> 1;
		int top = height - yh >> 1;
		return new Rect(left, top, left + yw, top + yh);
	}

	/* +-----------------------------------------------------------------+
	 * |                                                                 |
	 * |  贴纸信息管理                                                  	 |
	 * |                                                                 |
	 * +-----------------------------------------------------------------+ 
	 */

	final void restoreStickers() {
		// After a save these views are hidden and the same overlays are baked into the editor;
		// showing the views and clearing the editor lists stops them from appearing twice.
		if (!stickerTexts.isEmpty()) {
			for (StickerText text : stickerTexts) {
				text.setVisibility(View.VISIBLE);
			}
			videoEditer.setSubtitleList(null);
		}
		if (!stickerImages.isEmpty()) {
			for (StickerImage image : stickerImages) {
				image.setVisibility(View.VISIBLE);
			}
			videoEditer.setPasterList(null);
		}
	}

	/**
	 * Turns each subtitle and sticker view into an editor overlay, using its on-screen offset plus
	 * the fitted content rect, and hides the view. Entries without a bitmap are skipped and keep
	 * showing.
	 */
	private void applyStickers() {
		if (!stickerTexts.isEmpty()) {
			List<TXSubtitle> subtitleList = new ArrayList<TXSubtitle>();
			for (StickerText text : stickerTexts) {
				Rect newRect = computeFitRect(text, text.getWidth(), text.getHeight());
				TXRect frame = new TXRect();
				// These frames are in view pixels from the container, unlike the watermark, which
				// uses fractions of the preview rectangle.
				frame.x = text.getLeft() + newRect.left;
				frame.y = text.getTop() + newRect.top;
				frame.width = newRect.width();
				TXSubtitle subtitle = new TXSubtitle();
				subtitle.titleImage = text.getTextBitmap();
				if (subtitle.titleImage == null) {
					continue;
				}
				subtitle.startTime = text.getTimeStart();
				subtitle.endTime = text.getTimeEnd();
				subtitle.frame = frame;
				subtitleList.add(subtitle);
				text.setVisibilityAsyn(View.INVISIBLE);
			}
			// The list is sent even if every entry was skipped, which leaves the editor with an
			// empty list.
			videoEditer.setSubtitleList(subtitleList);
		}
		if (!stickerImages.isEmpty()) {
			List<TXPaster> pasterList = new ArrayList<TXPaster>();
			for (StickerImage image : stickerImages) {
				Rect newRect = computeFitRect(image, image.getWidth(), image.getHeight());
				TXRect frame = new TXRect();
				frame.x = image.getLeft() + newRect.left;
				frame.y = image.getTop() + newRect.top;
				frame.width = newRect.width();
				TXPaster paster = new TXPaster();
				paster.pasterImage = image.getImage();
				if (paster.pasterImage == null) {
					continue;
				}
				paster.startTime = image.getTimeStart();
				paster.endTime = image.getTimeEnd();
				paster.frame = frame;
				pasterList.add(paster);
				image.setVisibilityAsyn(View.INVISIBLE);
			}
			videoEditer.setPasterList(pasterList);
		}
		// Always posts composition to the main thread, even with no stickers, so this is the step
		// that starts generateVideo.
		mainHandler.sendEmptyMessage(GENERATE_VIDEO);
	}

	private void generateVideo() {
		Logger.debug(TAG, "[GENERATE VIDEO]");
		// Output goes to a cache folder named by the current time in milliseconds with an .mp4
		// extension, and is kept in outputFile for onGenerateComplete.
		File dirFile = FileUtil.getCacheFile(this, CacheKeys.transformStorageKey);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// 输出文件
		outputFile = new File(dirFile, System.currentTimeMillis() + ".mp4");
		videoEditer.generateVideo(3, outputFile.getAbsolutePath());
	}
	
	/**
	 * 提前一秒，最小为0
	 */
	final long clampTime(long time) {
		time -= 1000;
		if (time < 0) {
			time = 0;
		}
		return time;
	}
	
}
