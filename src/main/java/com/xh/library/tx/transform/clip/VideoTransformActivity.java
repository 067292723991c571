/*
 * Screen that previews one local video and turns user choices into a new file for the editor
 * route: kept time segments, a crop box, rotation and a compression level. openVideo sets up the
 * shared TXVideoEditer, range bar and thumbnails, and preview loops through segments via playQueue
 * and PreviewListener. complete starts an asynchronous chain in which listeners call back into the
 * activity. runNextStep cuts each segment to a temp file and joins several, and a crop adds two
 * more steps, stripAudio and joinSplitScreen. currentStep and totalSteps feed the progress text,
 * and clearCache deletes every intermediate file.
 */
package com.xh.library.tx.transform.clip;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditConstants.TXAbsoluteRect;
import com.tencent.ugc.TXVideoEditConstants.TXPreviewParam;
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.library.tx.transform.clip.dialog.ClipModePopup;
import com.xh.library.tx.transform.clip.dialog.ProportionDialog;
import com.xh.library.tx.transform.clip.dialog.QualityPopup;
import com.xh.library.tx.transform.clip.dialog.TimeClipDialog;
import com.xh.library.tx.transform.model.FrameThumbnail;
import com.xh.library.tx.transform.model.TimeRange;
import com.xh.library.tx.view.MultiRangeProgressBar;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.image.AssignImageView;
import com.xh.widget.image.ClipView;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 视频转换：截取，裁剪，旋转，压缩
 */
public class VideoTransformActivity extends MediaSelectActivity {

    private static final String TAG = "VideoTransformActivity";
    /* 视频各状态 */
    private static final int VIDEO_STATUS_NONE = -1;
    /**
     * Playback states for playState. NONE means nothing is running, so resumePreview restarts the
     * segment loop instead of unpausing.
     */
    private static final int VIDEO_STATUS_PLAYING = 1;
    private static final int VIDEO_STATUS_PAUSE = 2;
    /**
     * One editor instance serves preview, thumbnail extraction, segment cutting and the muted
     * export. releaseEditor sets it to null, and the preview methods then do nothing.
     */
    TXVideoEditer videoEditer;
    TXVideoInfo videoInfo;
    /* 进度条弹窗 */
    XProgressDialog progressDialog;
    /* 裁剪相关 */
    int ratioWidth;
    /**
     * Last custom aspect ratio, passed to the proportion dialog so it opens with the previous
     * values.
     */
    int ratioHeight;
    /* 视频播放状态 */
    private int playState = VIDEO_STATUS_NONE;
    /* 缓存 */
    private List<File> tempFiles = new ArrayList<>();
    FrameLayout thumbnailContainer;
    AssignImageView thumbnailView;
    /**
     * Filled asynchronously by ThumbnailListener and replaced with a new list on each
     * loadThumbnails call.
     */
    List<FrameThumbnail> thumbnails;
    MultiRangeProgressBar rangeProgressBar;
    /**
     * Passed to the time-clip dialog so it shows earlier choices; complete treats a non-empty list
     * as a reason to re-encode.
     */
    ArrayList<TimeRange> clipList = new ArrayList<>();
    boolean keepRange = true;
    /**
     * Ranges to preview and export, in order. fillPlayQueue adds the whole video when this is
     * empty, so after the first preview it holds at least one range.
     */
    ArrayList<TimeRange> segments = new ArrayList<>();
    /* 截取 */
    private ArrayBlockingQueue<TimeRange> playQueue = new ArrayBlockingQueue<>(4);
    /**
     * Both queues hold at most 4 ranges; once 4 are queued, offer returns false and the range is
     * not added.
     */
    private ArrayBlockingQueue<TimeRange> stepQueue = new ArrayBlockingQueue<>(4);
    /**
     * Shown as step currentStep of totalSteps; every stage increments currentStep before it
     * starts.
     */
    private int totalSteps;
    private int currentStep;

    int compressLevel = 0;

    /**
     * User rotation, cycling 0, 90, 180, 270; it is separate from the file's own rotation tag.
     */
    private int rotateDegrees = 0;

    /* 编辑 */
    private String videoPath;
    /**
     * Rotation tag from the file's metadata, or 0 when it is missing or unparsable.
     */
    private int videoRotation;
    private FrameLayout previewContainer;
    /* 裁剪 */
    private RectF previewBounds;
    /**
     * previewBounds is where the video sits inside previewContainer on screen. It is computed
     * lazily in applyClipMode and cleared by rotate; clippedRect is the initial crop box built
     * from it.
     */
    private RectF clippedRect;
    private ClipView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With no path extra the user picks one video, and onSelectVideoSuccess then opens it.
        String path = getIntent().getStringExtra("Video_Path");
        if (TextUtils.isEmpty(path)) {
            selectVideo(1);
        } else {
            openVideo(path);
        }
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> videoList) {
        LocalVideo video = videoList.get(0);
        File file = resolveMediaFile(video);
        if (file != null) {
            openVideo(file.getPath());
            if (video.duration > 15000) {
                showTip(getString(StringResourceIds.tx_video_tip));
            }
        } else {
            onSelectVideoFail();
        }
    }

    private void openVideo(String path) {
        videoPath = path;
        Logger.debug(TAG, "Transform file: " + videoPath);
        // The layout is set only once a path is known, so the views exist only after openVideo.
        setContentView(LayoutResources.qactivity_transform);
        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new CancelListener(this));
        // A null info means the file can't be read, so the screen reports failure and closes
        // before any editor is created.
        videoInfo = VideoUtil.getVideoInfo(videoPath);
        if (videoInfo == null) {
            onSelectVideoFail();
            finish();
            return;
        }
        // The rotation tag is read separately. parseInt throws on a null or non-numeric value, and
        // a failing release also skips the parse, so both cases fall back to 0.
        MediaMetadataRetriever extractor = new MediaMetadataRetriever();
        extractor.setDataSource(path);
        String rs = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            extractor.release();
            videoRotation = Integer.parseInt(rs);
        } catch (Exception e) {
            videoRotation = 0;
        }
        /* 播放预览 */
        previewContainer = (FrameLayout) findViewById(ViewIds.fl_video_transform);
        clipView = (ClipView) findViewById(ViewIds.clip_view);
        videoEditer = new TXVideoEditer(this);
        videoEditer.setVideoPath(videoPath);
        TXPreviewParam param = new TXPreviewParam();
        param.renderMode = 2;
        param.videoView = previewContainer;
        videoEditer.initWithPreview(param);
        // Preview starts at the source bitrate, full volume and no rotation; later user choices
        // change these on the same editor.
        videoEditer.setVideoBitrate(videoInfo.bitrate);
        videoEditer.setVideoVolume(1);
        videoEditer.setRenderRotation(0);
        videoEditer.setTXVideoPreviewListener(new PreviewListener(this));
        /* 进度缩略条 */
        rangeProgressBar = (MultiRangeProgressBar) findViewById(ViewIds.rpb_transform);
        // The bar spans the whole duration and starts with one range covering all of it.
        rangeProgressBar.setRange(0, (int) videoInfo.duration);
        rangeProgressBar.addRange(0, (int) videoInfo.duration);
        /* 缩略图 */
        thumbnailContainer = (FrameLayout) findViewById(ViewIds.fl_thumbnail);
        // The thumbnail preview stays hidden until the time-clip dialog opens.
        thumbnailContainer.setVisibility(View.INVISIBLE);
        thumbnailView = thumbnailContainer.findViewById(ViewIds.iv_thumbnail);
        thumbnailView.setAssignSize(videoInfo.width, videoInfo.height);
        thumbnailView.setAssignOrientation(0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Portrait videos get a quarter of the screen width and others half, so a 1080 px wide
        // screen gives 270 or 540.
        int width = videoInfo.width < videoInfo.height ? dm.widthPixels >> 2 : dm.widthPixels >> 1;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        thumbnailView.setLayoutParams(layoutParams);
        loadThumbnails();
    }


    private void loadThumbnails() {
        thumbnails = new ArrayList<>();
        int count;
        // The count is one per 1000 of duration above 20000, 20 for 10000 to 20000, and two per
        // 1000 below 10000. For example, 45000 gives 45, 15000 gives 20 and 6000 gives 12.
        if (videoInfo.duration > 20000) {
            count = (int) (videoInfo.duration / 1000);
        } else {
            count = videoInfo.duration < 10000 ? (int) (videoInfo.duration * 2 / 1000) : 20;
        }
        // Thumbnails are an eighth of the screen height tall, with the width scaled by the video's
        // aspect. A 1920 px screen gives a height of 240, so a 1280x720 video gives a width of
        // 426.
        int thumbHeight = getResources().getDisplayMetrics().heightPixels >> 3;
        int thumbWidth = (int) ((float) (videoInfo.width * thumbHeight) / (float) videoInfo.height);
        videoEditer.getThumbnail(count, thumbWidth, thumbHeight, false, new ThumbnailListener(this));
    }

    /**
     * 取时间最接近的缩略图
     */
    Bitmap thumbnailAt(long timeUs) {
        List<FrameThumbnail> thumbs = thumbnails;
        int length = thumbs.size();
        if (length == 0) {
            return null;
        }
        // This scan relies on thumbnails being in ascending time order. The distance shrinks until
        // the nearest entry, so the first increase returns the previous one; min starts at
        // Integer.MAX_VALUE, so i is at least 1 then. Equal distances keep scanning. Example: for
        // frames at 0, 1000 and 2000 and a target of 1200, the distances are 1200, 200 and 800,
        // which returns the frame at 1000.
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            int v = (int) Math.abs(thumbs.get(i).timeUs - timeUs);
            if (v > min) {
                return thumbs.get(i - 1).bitmap;
            }
            min = v;
        }
        return thumbs.get(length - 1).bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first show the state is NONE, so this starts the segment loop; after onPause it
        // unpauses instead.
        resumePreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping sets the state to NONE, so the next onResume replays from the first segment
        // rather than resuming mid-range.
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The editor is stopped first, then released and nulled.
        releaseEditor();
    }

    final void fillPlayQueue() {
        // The queue is rebuilt from segments and the first range starts. Together with
        // playNextRange this loops preview endlessly, because an empty poll calls back here.
        playQueue.clear();
        // This writes the full-video range into segments itself, so complete later exports at
        // least one range.
        if (segments.isEmpty()) {
            segments.add(new TimeRange(0, videoInfo.duration));
        }
        for (TimeRange range : segments) {
            playQueue.offer(range);
        }
        playNextRange();
    }

    final void playNextRange() {
        TimeRange range = playQueue.poll();
        // An empty queue means every segment has played, so preview starts over.
        if (range == null) {
            fillPlayQueue();
        } else {
            playRange(range.start, range.end);
        }
    }

    private void playRange(long start, long end) {
        if (videoEditer == null) {
            return;
        }
        videoEditer.startPlayFromTime(start, end);
        Logger.info(TAG, "[START VIDEO] " + start + " - " + end);
        // Set after the start call so pausePreview and stopPreview know playback is active.
        playState = VIDEO_STATUS_PLAYING;
    }

    private void resumePreview() {
        if (videoEditer == null) {
            return;
        }
        Logger.debug(TAG, "[RESUME VIDEO] " + playState);
        if (playState == VIDEO_STATUS_NONE) {
            fillPlayQueue();
        } else if (playState == VIDEO_STATUS_PAUSE) {
            videoEditer.resumePlay();
            Logger.info(TAG, "[RESUME VIDEO] SUCCESS");
            playState = VIDEO_STATUS_PLAYING;
        }
    }

    private void pausePreview() {
        if (videoEditer == null) {
            return;
        }
        Logger.debug(TAG, "[PAUSE VIDEO] " + playState);
        if (playState == VIDEO_STATUS_PLAYING) {
            videoEditer.pausePlay();
            Logger.info(TAG, "[PAUSE VIDEO] SUCCESS");
            playState = VIDEO_STATUS_PAUSE;
        }
    }

    private void stopPreview() {
        if (videoEditer == null) {
            return;
        }
        Logger.debug(TAG, "[STOP VIDEO] " + playState);
        // Nothing is stopped when playback never started; the state always ends as NONE.
        if (playState != VIDEO_STATUS_NONE) {
            videoEditer.stopPlay();
            Logger.info(TAG, "[STOP VIDEO] SUCCESS");
            playState = VIDEO_STATUS_NONE;
        }
    }

    private void releaseEditor() {
        stopPreview();
        if (videoEditer != null) {
            videoEditer.release();
            videoEditer = null;
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an active crop box, and a second back deletes cache files and
        // leaves.
        if (clipView.inClipping()) {
            clipView.cancelClip();
            return;
        }
        clearCache();
        super.onBackPressed();
    }

    final void clearCache() {
        // Deletes each temp segment file, then the joined, muted and split-screen outputs. Only
        // tempFiles is emptied; the three file fields keep their references.
        for (File file : tempFiles) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        tempFiles.clear();
        if (joinedFile != null && joinedFile.exists()) {
            joinedFile.delete();
        }
        if (trimmedFile != null && trimmedFile.exists()) {
            trimmedFile.delete();
        }
        if (splitFile != null && splitFile.exists()) {
            splitFile.delete();
        }
    }

    private File newCacheFile(String name) {
        // Output goes in the transform cache directory, which is created on first use; the name is
        // chosen by the caller.
        File f = FileUtil.getCacheFile(this, CacheKeys.transformStorageKey);
        if (!f.exists()) {
            f.mkdirs();
        }
        return new File(f, name);
    }

    public void clickHelp(View view) {
        // Shows the help text with the extra argument 16.
        showTip(getString(StringResourceIds.tx_help_transform), 16);
    }

    public void complete(View v) {
        // Stops preview and removes earlier outputs, so a repeated tap starts with an empty
        // tempFiles list.
        stopPreview();
        clearCache();
        boolean noClips = clipList.isEmpty();
        boolean noCompress = compressLevel == 0;
        // True only when neither the user rotation nor the file's rotation tag is set.
        boolean noClip = rotateDegrees == 0 && videoRotation == 0;
        // The crop rectangle is kept in a field because onStepSuccess and joinSplitScreen read it
        // later.
        clipRect = computeClipRect();
        boolean noSplit = clipRect == null;
        // Nothing needs re-encoding. Without a crop the original file goes straight to the editor;
        // with one, only the mute and split-screen steps run, hence 2 steps.
        if (noClips && noCompress && noClip) {
            if (noSplit) {
                routeToEdit(videoPath);
            } else {
                totalSteps = 2;
                currentStep = 0;
                progressDialog.show(getFragmentManager());
                stripAudio(videoPath);
            }
        } else {
            stepQueue.clear();
            for (TimeRange range : segments) {
                stepQueue.offer(range);
            }
            int clipsNum = segments.size();
            totalSteps = 0;
            currentStep = 0;
            // One step per segment, plus one join step when there are several, plus 2 for a crop.
            // For example, 3 segments with a crop give 4 + 2 = 6 steps, and one segment without a
            // crop gives 1.
            totalSteps += (clipsNum == 1 ? 1 : 1 + clipsNum);
            totalSteps += (noSplit ? 0 : 2);
            runNextStep();
        }
    }

    /**
     * 裁剪单段，并输出到文件中
     */
    final void runNextStep() {
        // Cuts one queued segment per call; when the queue is empty it moves on to the single-file
        // or join stage.
        TimeRange range = stepQueue.poll();
        if (range != null) {
            currentStep++;
            progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
            // A fresh generate listener is set on every call, because stripAudio puts an export
            // listener on the same editor.
            videoEditer.setVideoGenerateListener(new ClipGenerateListener(this));
            Logger.verbose(TAG, "[Step Edit] start");
            progressDialog.show(getFragmentManager());
            // The file enters tempFiles before generation starts, so clearCache removes it even if
            // the job fails or is cancelled.
            File file = newCacheFile(System.currentTimeMillis() + ".mp4");
            tempFiles.add(file);
            // Path, cut range, bitrate and rotation are set again for every segment because the
            // editor is shared, and stripAudio may have changed its path and bitrate.
            videoEditer.setVideoPath(videoPath);
            videoEditer.setCutFromTime(range.start, range.end);
            videoEditer.setVideoBitrate(bitrateForLevel(compressLevel));
            videoEditer.setRenderRotation(rotateDegrees);
            videoEditer.generateVideo(3, file.getAbsolutePath());
        } else {
            /* 所有截取视频编辑合并完成 */
            int length = tempFiles.size();
            if (length <= 0) {
                // 错误：没有生成任何片段
                progressDialog.dismissAllowingStateLoss();
                onComposeError(-1);
            } else if (length == 1) {
                // 仅一个文件，无需合并
                onStepSuccess(tempFiles.get(0));
            } else {
                // 合并视频
                if (videoJoiner == null) {
                    // The joiner is created once and reused by joinSplitScreen.
                    videoJoiner = new TXVideoJoiner(this);
                }
                List<String> list = new ArrayList<>();
                for (File file : tempFiles) {
                    list.add(file.getAbsolutePath());
                }
                int ret = videoJoiner.setVideoPathList(list);
                // A nonzero code from setting the path list aborts before any join starts.
                if (ret != 0) {
                    progressDialog.dismissAllowingStateLoss();
                    onComposeError(ret);
                    return;
                }
                currentStep++;
                progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
                videoJoiner.setVideoJoinerListener(new ClipJoinListener(this));
                // The joined output is a field, not a tempFiles entry, and clearCache deletes it
                // on its own.
                joinedFile = newCacheFile(System.currentTimeMillis() + ".mp4");
                videoJoiner.joinVideo(3, joinedFile.getAbsolutePath());
            }
        }
    }

    /**
     * Without a crop the given file is the final result and opens in the editor; with a crop it
     * becomes the input of the mute step.
     */
    void onStepSuccess(File file) {
        Logger.info(TAG, "[Step Edit] success");
        if (clipRect == null) {
            progressDialog.dismissAllowingStateLoss();
            routeToEdit(file.getAbsolutePath());
        } else {
            stripAudio(file.getAbsolutePath());
        }
    }

    /* ******** 截取 ******** */
    public void clipTime(View view) {
        // Pauses preview and reveals the thumbnail view, then opens the dialog with the duration,
        // a minimum clip length of 300, at most 3 ranges, and the current clipList and keepRange.
        pausePreview();
        thumbnailContainer.setVisibility(View.VISIBLE);
        TimeClipDialog clipDialog = new TimeClipDialog();
        Bundle arguments = new Bundle();
        arguments.putLong("duration", videoInfo.duration);
        arguments.putLong("clip_min_duration", 300);
        arguments.putInt("clip_max_range_num", 3);
        arguments.putParcelableArrayList("clip_list", clipList);
        arguments.putBoolean("is_keep_range", keepRange);
        clipDialog.setArguments(arguments);
        clipDialog.setCallback(new ClipDialogCallback(this));
        showDialog(clipDialog);
    }

    public void refreshRangeProgress() {
        // Redraws the bar with one range per segment, so it reflects the bar only after segments
        // has changed.
        rangeProgressBar.clearRanges();
        for (TimeRange r : segments) {
            rangeProgressBar.addRange((int) r.start, (int) r.end);
        }
    }

    /* ******** 裁剪 ******** */
    public void clipArea(View view) {
        // A second tap while cropping cancels the crop box instead of reopening the popup.
        if (clipView.inClipping()) {
            clipView.cancelClip();
            return;
        }
        int width = view.getWidth();
        // The popup gets 3.5 times the button width and the width itself, so a 100 px button gives
        // 350 and 100.
        ClipModePopup popup = new ClipModePopup(this, (width * 7) / 2, width);
        popup.setListener(new ActivityModeListener(this));
        popup.showAt(view);
    }

    void applyClipMode(int mode) {
        // Computed once per orientation. The video size, swapped when turned sideways, is fitted
        // into the container keeping its aspect, then centered. Example: a 1080x1500 container and
        // a 1280x720 video give a height of 607 and blank bands of 446, so the bounds are (0, 446,
        // 1080, 1054).
        if (previewBounds == null) {
            int vw = previewContainer.getWidth();
            int vh = previewContainer.getHeight();
            int width;
            int height;
            if (isRotatedSideways()) {
                width = videoInfo.height;
                height = videoInfo.width;
            } else {
                width = videoInfo.width;
                height = videoInfo.height;
            }
            int fWidth = vw;
            int fHeight = (int) (vw / (float) width * height);
            if (fHeight > vh) {
                fWidth = (int) (vh / (float) height * width);
                fHeight = vh;
            }
            int blankW = (vw - fWidth) >> 1;
            int blankH = (vh - fHeight) >> 1;
            previewBounds = new RectF(blankW, blankH, vw - blankW, vh - blankH);
        }
        float ratio = 0;
        // Mode 1 locks the crop to the preview's own aspect, and mode 3 asks for a custom ratio.
        // Any other mode passes 0, for which clipArea starts from a square box.
        if (mode == 1) {
            ratio = previewBounds.width() / previewBounds.height();
        } else if (mode == 3) {
            showRatioDialog();
            return;
        }
        clipArea(ratio);


    }

    private void showRatioDialog() {
        ProportionDialog dialog = new ProportionDialog();
        Bundle args = new Bundle();
        // Seeds the dialog with the last custom ratio; ActivityProportionListener handles the
        // answer.
        args.putInt("width", ratioWidth);
        args.putInt("height", ratioHeight);
        dialog.setArguments(args);
        dialog.setListener(new ActivityProportionListener(this));
        showDialog(dialog);
    }

    void clipArea(float ratio) {
        float width = previewBounds.width();
        float height = previewBounds.height();
        float finalWidth, finalHeight;
        // The largest box of the given ratio that fits, or a square of the shorter side when the
        // ratio is not positive, is halved and centered. Example: bounds of 1080x608 with a 16/9
        // ratio give 1080x607.5, halved to 540x303.75, placed at (270, 152.125) inside the bounds.
        if (ratio > 0) {
            finalWidth = width;
            finalHeight = width / ratio;
            if (finalHeight > height) {
                finalHeight = height;
                finalWidth = height * ratio;
            }
        } else {
            if (width > height) {
                finalHeight = finalWidth = height;
            } else {
                finalHeight = finalWidth = width;
            }
        }
        finalWidth /= 2;
        finalHeight /= 2;
        float left = (width - finalWidth) / 2;
        float top = (height - finalHeight) / 2;
        clippedRect = new RectF(left, top, finalWidth + left, finalHeight + top);
        // Moves the box from bounds-relative to container coordinates before handing it to
        // clipView.
        clippedRect.offset(previewBounds.left, previewBounds.top);
        clipView.clip(clippedRect, previewBounds, ratio);
    }


    /* ******** 视频数据处理 ******** */
    File joinedFile;
    File trimmedFile;

    /**
     * 取消声音
     */
    private void stripAudio(String src) {
        // Re-encodes all of src at its own bitrate with volume 0 into a fresh trimmedFile, and
        // hands src to ClipExportListener along with the output.
        currentStep++;
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
        // This local info describes src; the field of the same name keeps the original video's
        // data.
        TXVideoInfo videoInfo = VideoUtil.getVideoInfo(src);
        if (videoInfo == null) {
            progressDialog.dismissAllowingStateLoss();
            onComposeError(-1);
        } else {
            videoEditer.setVideoPath(src);
            videoEditer.setCutFromTime(0, videoInfo.duration);
            videoEditer.setVideoBitrate(videoInfo.bitrate);
            videoEditer.setVideoVolume(0);
            videoEditer.setVideoGenerateListener(new ClipExportListener(this, src));
            // The previous muted output is deleted before a new file is made.
            if (trimmedFile != null) {
                trimmedFile.delete();
            }
            trimmedFile = newCacheFile(System.currentTimeMillis() + ".mp4");
            videoEditer.generateVideo(3, trimmedFile.getAbsolutePath());
        }
    }

    private Rect clipRect;
    TXVideoJoiner videoJoiner;
    File splitFile;

    /**
     * 分屏合成
     */
    void joinSplitScreen(String back, String front) {
        // The first input, front, gets a default TXAbsoluteRect. The second, back, is drawn at
        // full video size shifted by minus clipRect's left and top, on a canvas the size of
        // clipRect, so the crop region lands at the canvas origin. Example: clipRect (100, 200,
        // 740, 840) gives a 640x640 canvas with back placed at (-100, -200).
        currentStep++;
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
        if (videoJoiner == null) {
            videoJoiner = new TXVideoJoiner(this);
        }
        List<String> list = new ArrayList<>();
        list.add(front);
        list.add(back);
        videoJoiner.setVideoPathList(list);
        List<TXAbsoluteRect> rectList = new ArrayList<>();
        rectList.add(new TXAbsoluteRect());
        int width;
        int height;
        // Width and height swap for a user rotation of 90 or 270, the same mapping computeClipRect
        // uses.
        if (isRotatedSideways()) {
            width = videoInfo.height;
            height = videoInfo.width;
        } else {
            width = videoInfo.width;
            height = videoInfo.height;
        }
        TXAbsoluteRect backRect = new TXAbsoluteRect();
        backRect.x = -clipRect.left;
        backRect.y = -clipRect.top;
        backRect.width = width;
        backRect.height = height;
        rectList.add(backRect);
        videoJoiner.setSplitScreenList(rectList, clipRect.width(), clipRect.height());
        videoJoiner.setVideoJoinerListener(new JoinListener(this));
        Logger.verbose(TAG, "[Step Clip 1] start");
        if (splitFile != null) {
            // The previous split-screen output is deleted before a new file is made.
            splitFile.delete();
        }
        splitFile = newCacheFile(System.currentTimeMillis() + ".mp4");
        videoJoiner.splitJoinVideo(3, splitFile.getAbsolutePath());
    }

    private Rect computeClipRect() {
        // Only an active crop box yields a rectangle, and a box equal to the whole preview counts
        // as no crop.
        if (clipView.inClipping()) {
            RectF clipRect = clipView.finishClip();
            if (clipRect.equals(previewBounds)) {
                return null;
            }
            // Clamps the box to previewBounds so the mapped rectangle stays inside the video
            // frame.
            if (clipRect.left < previewBounds.left) {
                clipRect.left = previewBounds.left;
            }
            if (clipRect.right > previewBounds.right) {
                clipRect.right = previewBounds.right;
            }
            if (clipRect.top < previewBounds.top) {
                clipRect.top = previewBounds.top;
            }
            if (clipRect.bottom > previewBounds.bottom) {
                clipRect.bottom = previewBounds.bottom;
            }
            float w = clipRect.width();
            float h = clipRect.height();
            float pw = previewBounds.width();
            float ph = previewBounds.height();
            int videoWidth;
            int videoHeight;
            if (isRotatedSideways()) {
                videoWidth = videoInfo.height;
                videoHeight = videoInfo.width;
            } else {
                videoWidth = videoInfo.width;
                videoHeight = videoInfo.height;
            }
            // Screen offsets are scaled by their fraction of previewBounds into video pixels.
            // Example: 1080x608 bounds for a 1280x720 video and a box 270 px from the left and 540
            // wide give left 320 and width 640. Right and bottom add the scaled size to left and
            // top.
            int left = (int) ((clipRect.left - previewBounds.left) / pw * videoWidth);
            int top = (int) ((clipRect.top - previewBounds.top) / ph * videoHeight);
            int right = left + (int) (w / pw * videoWidth);
            int bottom = top + (int) (h / ph * videoHeight);
            return new Rect(left, top, right, bottom);
        } else {
            return null;
        }
    }

    private boolean isRotatedSideways() {
        // True only for 90 and 270: 90/90 = 1 and 270/90 = 3 are odd, while 0 and 180 give 0 and
        // 2.
        return rotateDegrees / 90 % 2 == 1;
    }

    /* ******** 编码质量 ******** */
    public void compress(View view) {
        int width = view.getWidth();
        // The popup gets the current level, three button widths and one width.
        QualityPopup popup = new QualityPopup(this, compressLevel, width * 3, width);
        popup.setListener(new BitrateListener(this));
        popup.showAt(view);
    }

    int bitrateForLevel(int compressLevel) {
        int bitRate = videoInfo.bitrate;
        // Level 0 keeps the source bitrate, 1 halves it and 2 quarters it by right shift, so 4000
        // becomes 2000 or 1000. Any other level falls back to the source bitrate.
        switch (compressLevel) {
            case 0:
                bitRate = videoInfo.bitrate;
                break;
            case 1:
                bitRate = videoInfo.bitrate >> 1;
                break;
            case 2:
                bitRate = videoInfo.bitrate >> 2;
                break;
        }
        return bitRate;
    }

    /* ******** 旋转 ******** */
    public void rotate(View v) {
        // Cycles 0, 90, 180, 270 and back to 0. The bounds and crop box are cleared so
        // applyClipMode recomputes them for the new orientation, and an open crop box is
        // cancelled.
        rotateDegrees = (rotateDegrees + 90) % 360;
        videoEditer.setRenderRotation(rotateDegrees);
        previewBounds = null;
        clippedRect = null;
        if (clipView.inClipping()) {
            clipView.cancelClip();
        }

    }

    void onComposeError(int ret) {
        // A return code of -5 gets its own message and other codes a generic one. Preview then
        // returns to the original file at full volume, undoing the path and mute set by the export
        // steps; stopPreview leaves the state as NONE, so resumePreview restarts the segment loop.
        if (ret == -5) {
            ToastUtils.show(this, StringResourceIds.tx_error_lvf);
        } else {
            ToastUtils.show(this, StringResourceIds.qn_error_compose);
        }
        stopPreview();
        videoEditer.setVideoPath(videoPath);
        videoEditer.setVideoVolume(1);
        resumePreview();
    }

    final void routeToEdit(String path) {
        // Opens the editor route with the result path, then releases the editor and closes this
        // screen. Cache files are not deleted here, and path may be one of them.
        Bundle bundle = new Bundle();
        bundle.putString("action", "Edit");
        bundle.putString("Video_Path", path);
        getRouter().routeTo(this, "Video", bundle);
        releaseEditor();
        finish();
    }
}
