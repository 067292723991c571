/*
 * Lets the user place a source video inside a frame of a chosen aspect ratio, filled behind by a
 * second video, a picked image or a solid color, and renders the result. The first video, passed
 * in or picked, becomes the source, shown by the front player; later picks set the background,
 * shown by the muted back player or by the effect image. Pressing complete runs a five-step chain
 * of editor jobs whose listeners, such as ScaleProcessListener, call back into the package-visible
 * methods, so fields such as targetSize, sourceInfo and the temp File fields carry state between
 * steps. getVideoEditer must run first, since every other step reads the views, players and
 * sourceInfo it sets.
 */
package com.xh.library.tx.transform.inside;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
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
import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.util.BitmapUtil;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.record.view.SizeFrameLayout;
import com.xh.library.tx.record.view.TXSizeCloudVideoView;
import com.xh.library.tx.router.MediaProcessActivity;
import com.xh.library.tx.transform.inside.effect.ColorEffect;
import com.xh.library.tx.transform.inside.dialog.BgSelectDialog;
import com.xh.library.tx.transform.inside.dialog.ColorSelectDialog;
import com.xh.library.tx.transform.inside.dialog.SizeSelectDialog;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalImage;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoInsideActivity extends MediaProcessActivity implements ITXVodPlayListener {

    /**
     * Background video chosen after the source; null when the background is an image or a color.
     */
    private String videoPath;
    private String sourcePath;
    /**
     * Non-null only while a background video is in use, which gates every pause, resume and stop
     * of the back player.
     */
    TXVideoEditConstants.TXVideoInfo videoInfo;
    /**
     * Null until getVideoEditer reads the source, so it also tells the selection callbacks whether
     * a source is loaded yet.
     */
    TXVideoEditConstants.TXVideoInfo sourceInfo;
    /**
     * Background image, recycled whenever it is replaced or a video or color background is chosen.
     */
    Bitmap sourceBitmap;

    private TXVodPlayer backPlayer;
    private TXVodPlayer frontPlayer;
    private TXSizeCloudVideoView backVideoView;
    TXSizeCloudVideoView frontVideoView;
    private SizeFrameLayout backContainer;
    SizeFrameLayout frontContainer;
    ImageView effectImage;

    XProgressDialog progressDialog;

    /**
     * Color.TRANSPARENT means no color has been applied; adjustSourceSize treats any other value
     * as a color background.
     */
    int bgColor;
    /**
     * Pixel size of the current background content: the background video, the image, or
     * originalSize for a color.
     */
    Size videoSize;
    Size originalSize;
    /**
     * Chosen frame ratio as small integers such as 9x16, or originalSize when the last option is
     * in effect; computeOutputSize turns it into pixels.
     */
    Size targetSize;

    /**
     * Background after scaling, overlay or color filtering; may be the user's own background file
     * when no scaling was needed, see deleteProcessedFiles.
     */
    File processedFile;
    File overlayFile;
    /**
     * Output of generateMutedVideo on the source; startProcessing reuses it while it exists.
     */
    File scaledFile;
    /**
     * Source joined with scaledFile on a layout-sized canvas; composeLayers reuses it while it
     * exists.
     */
    File layoutFile;
    File finalFile;

    /**
     * Without a non-empty path extra a video pick is started; otherwise the given path becomes the
     * source directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String videoFile = getIntent().getStringExtra("Video_Path");
        if(TextUtils.isEmpty(videoFile)) {
            selectVideo(1);
        } else {
            getVideoEditer(videoFile);
        }
    }

    /**
     * The first successful pick becomes the source; once sourceInfo is set, any later pick
     * replaces the background instead. Only the first list entry is used, and a file that cannot
     * be resolved counts as a failed pick.
     */
    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> list) {
        LocalVideo localVideo = list.get(0);
        File file = resolveMediaFile(localVideo);
        if(file != null) {
            if(sourceInfo == null) {
                getVideoEditer(file.getPath());
                // A long source only gets a tip; it is still loaded.
                if(localVideo.duration > 15000) {
                    showTip(getString(StringResourceIds.tx_video_tip));
                }
            } else {
                openSelectedVideo(file.getPath());
            }
        } else {
            onSelectVideoFail();
        }
    }

    /**
     * Without a loaded source the screen has nothing to show, so it closes; with one, the current
     * preview stays. getVideoEditer also lands here when the source cannot be read.
     */
    @Override
    protected void onSelectVideoFail() {
        ToastUtils.show(this, getString(StringResourceIds.qn_error_select_video));
        if(sourceInfo == null) {
            finish();
        }
    }

    /**
     * Cancelling defers to the superclass only when no source is loaded; otherwise the current
     * state is kept.
     */
    @Override
    protected void onSelectVideoCancel() {
        if(sourceInfo == null) {
            super.onSelectVideoCancel();
        }
    }

    @Override
    protected void onSelectImageSuccess(ArrayList<LocalImage> list) {
        LocalImage localImage = list.get(0);
        if(resolveMediaFile(localImage) != null) {
            // The first decode reads only the bounds, so the sample size can be chosen before any
            // pixels are allocated.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localImage.filePath, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            // Target size covers the source frame at the image's ratio. E.g. source 720x1280,
            // image 1000x1000: width 720 gives height 720, below 1280, so height becomes 1280 and
            // width 1000*1280/1000 = 1280.
            int width = sourceInfo.width;
            int scaledHeight = width * outHeight / outWidth;
            if(scaledHeight < sourceInfo.height) {
                scaledHeight = sourceInfo.height;
                width = outWidth * scaledHeight / outHeight;
            }
            // The sample size is chosen against the pixel count width * scaledHeight, and RGB_565
            // uses two bytes per pixel instead of the four of ARGB_8888.
            opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, -1, width * scaledHeight);
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(localImage.filePath, opts);
            // A null bitmap falls through to the failure toast.
            if(bitmap != null) {
                showBitmap(bitmap);
                return;
            }
        }
        onSelectImageFail();
    }

    @Override
    protected void onSelectImageFail() {
        ToastUtils.show(this, getString(StringResourceIds.qn_error_select_image));
    }

    /**
     * Builds the screen for the source: layout, progress dialog, views, both players, then starts
     * the front player on the source. If the source cannot be read, it reports failure before the
     * players are created; since no source was loaded before, the activity finishes.
     */
    private void getVideoEditer(String path) {
        sourcePath = path;
        Logger.debug("VideoScaleActivity", "Inside file: " + sourcePath);
        setContentView(LayoutResources.tactivity_inside);
        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new VideoCancelListener(this));

        sourceInfo = VideoUtil.getVideoInfo(sourcePath);
        if(sourceInfo == null) {
            onSelectVideoFail();
            return;
        }

        bgColor = Color.TRANSPARENT;
        // Background and target both start at the source's own pixel size, which sizeToIndex maps
        // to the last option.
        videoSize = originalSize = new Size(sourceInfo.width, sourceInfo.height);
        targetSize = originalSize;

        backContainer = (SizeFrameLayout) findViewById(ViewIds.fl_inside_video);
        frontContainer = (SizeFrameLayout) findViewById(ViewIds.fl_inside_video_front);
        backVideoView = (TXSizeCloudVideoView) findViewById(ViewIds.tcv_back);
        effectImage = (ImageView) findViewById(ViewIds.iv_inside_effect);
        frontVideoView = (TXSizeCloudVideoView) findViewById(ViewIds.tcv_front);

        backContainer.setOnSizeChangedListener(new PreviewSizeListener(this));
        frontContainer.setOnSizeChangedListener(new PreviewLayoutListener(this));

        // The back player is muted so only the source's audio is heard, and it gets nothing to
        // play until a background video is picked.
        backPlayer = createPlayer(backVideoView, 0);
        backPlayer.setMute(true);
        frontPlayer = createPlayer(frontVideoView, 1);
        frontPlayer.startPlay(sourcePath);
    }

    /**
     * deleteProcessedFiles must run before videoPath changes, because it compares processedFile
     * with the old videoPath so that the previous background file is not deleted.
     */
    private void openSelectedVideo(String path) {
        TXVideoEditConstants.TXVideoInfo info = VideoUtil.getVideoInfo(path);
        if(info == null) {
            onSelectVideoFail();
            return;
        }
        deleteProcessedFiles();
        videoPath = path;
        videoInfo = info;
        effectImage.setImageDrawable(null);
        if(sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // Resetting the color makes adjustSourceSize size this video instead of returning
        // originalSize.
        bgColor = Color.TRANSPARENT;
        videoSize = new Size(videoInfo.width, videoInfo.height);
        backPlayer.startPlay(videoPath);
        layoutVideoViews(videoSize.getWidth(), videoSize.getHeight());
    }

    /**
     * Clearing videoPath and videoInfo stops the back player and sends processSource to
     * addImagePaster.
     */
    private void showBitmap(Bitmap bitmap) {
        deleteProcessedFiles();
        // The view drops its drawable before the old bitmap is recycled, so it never draws a
        // recycled bitmap; the same order holds in openSelectedVideo and applyBackgroundColor.
        effectImage.setImageDrawable(null);
        if(sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
        effectImage.setImageBitmap(sourceBitmap);
        videoPath = null;
        videoInfo = null;
        backPlayer.stopPlay(true);
        bgColor = Color.TRANSPARENT;
        videoSize = new Size(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        layoutVideoViews(videoSize.getWidth(), videoSize.getHeight());
    }

    /**
     * Preview only: bgColor is left unchanged, so showBackgroundColor can restore the applied
     * color.
     */
    void previewBackgroundColor(int progress) {
        effectImage.setImageDrawable(new ColorDrawable(progress));
    }

    void showBackgroundColor() {
        effectImage.setImageDrawable(new ColorDrawable(bgColor));
    }

    /**
     * A color background takes the source's size, so videoSize goes back to originalSize and the
     * preview is laid out for it.
     */
    void applyBackgroundColor(int color) {
        deleteProcessedFiles();
        this.bgColor = color;
        effectImage.setImageDrawable(null);
        if(sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        effectImage.setImageDrawable(new ColorDrawable(color));
        videoPath = null;
        videoInfo = null;
        backPlayer.stopPlay(true);
        videoSize = originalSize;
        layoutVideoViews(videoSize.getWidth(), videoSize.getHeight());
    }

    final void deleteLayoutFile() {
        if(layoutFile != null && layoutFile.exists()) {
            layoutFile.delete();
        }
    }

    /**
     * When processedFile is the user's background video itself, set by scaleSource when no scaling
     * was needed, only the reference is dropped, so the user's file survives.
     */
    final void deleteProcessedFiles() {
        if(processedFile != null && videoPath != null && processedFile.equals(new File(videoPath))) {
            processedFile = null;
        }
        if(processedFile != null && processedFile.exists()) {
            processedFile.delete();
        }
        if(overlayFile != null && overlayFile.exists()) {
            overlayFile.delete();
        }
    }

    /**
     * The effect image copies the back view's box so image and color backgrounds line up with a
     * video one; the front container then covers that box at the target ratio. lp1 must be read
     * after fitViewInside, which replaces the back view's layout params.
     */
    void layoutVideoViews(int videoWidth, int videoHeight) {
        int width = backContainer.getWidth();
        int height = backContainer.getHeight();
        fitViewInside(width, height, backVideoView, videoWidth, videoHeight);

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams)backVideoView.getLayoutParams();
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(lp1.width, lp1.height);
        lp2.gravity = Gravity.CENTER;
        effectImage.setLayoutParams(lp2);

        fitViewOutside(lp1.width, lp1.height, frontContainer, targetSize.getWidth(), targetSize.getHeight());
    }

    /**
     * Largest centered box with the video's ratio that fits in cw x ch. E.g. container 1080x1920,
     * video 1920x1080: 1080*1080/1920 = 607, not above 1920, so 1080x607. vw and vh must be
     * nonzero.
     */
    void fitViewInside(int cw, int ch, View child, int vw, int vh) {
        int scaledHeight = cw * vh / vw;
        if(scaledHeight > ch) {
            vw = ch * vw / vh;
            vh = ch;
        } else {
            vw = cw;
            vh = scaledHeight;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vw, vh);
        lp.gravity = Gravity.CENTER;
        child.setLayoutParams(lp);
    }

    /**
     * Smallest centered box with the given ratio that covers cw x ch, so it may overflow one side.
     * Ratio integers work because only products are used: 9x16 in 1080x607 gives 1080*16/9 = 1920,
     * not below 607, so 1080x1920.
     */
    void fitViewOutside(int cw, int ch, View child, int vw, int vh) {
        int scaledHeight = cw * vh / vw;
        if(scaledHeight < ch) {
            vw = ch * vw / vh;
            vh = ch;
        } else {
            vw = cw;
            vh = scaledHeight;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vw, vh);
        lp.gravity = Gravity.CENTER;
        child.setLayoutParams(lp);
    }

    /**
     * Both players are built alike, differing only in view and render mode: this activity as
     * listener, a cache folder under the record storage key holding at most 5 items, and auto-play
     * turned off.
     */
    private TXVodPlayer createPlayer(TXCloudVideoView videoView, int renderMode) {
        TXVodPlayer player = new TXVodPlayer(this);
        player.setRenderRotation(0);
        player.setRenderMode(renderMode);
        player.setVodListener(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(FileUtil.getCacheFile(this, CacheKeys.recordStorageKey).getAbsolutePath());
        config.setMaxCacheItems(5);
        player.setConfig(config);
        player.setAutoPlay(false);
        player.setPlayerView(videoView);
        return player;
    }

    /**
     * Either of the two listed codes, from either player, calls resumePlayback, which resumes each
     * player whose content is set.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int code, Bundle param) {
        Logger.info("VideoScaleActivity","[PLAY EVENT] "+ code);
        if(code == 2013 || code == 2006) {
            resumePlayback();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

    /**
     * A player is touched only once its content is set; sourceInfo is non-null only after
     * getVideoEditer has created both players.
     */
    final void resumePlayback() {
        if(videoInfo != null) {
            backPlayer.resume();
        }
        if(sourceInfo != null) {
            frontPlayer.resume();
        }
        Logger.info("VideoScaleActivity","[RESUME VIDEO] SUCCESS");
    }

    private void pausePlayback() {
        if(videoInfo != null) {
            backPlayer.pause();
        }
        if(sourceInfo != null) {
            frontPlayer.pause();
        }
        Logger.info("VideoScaleActivity", "[PAUSE VIDEO] SUCCESS");
    }

    private void stopPlayback() {
        if(videoInfo != null) {
            backPlayer.stopPlay(true);
        }
        if(sourceInfo != null) {
            frontPlayer.stopPlay(true);
        }
        Logger.info("VideoScaleActivity","[STOP VIDEO] SUCCESS");
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Leaving discards every generated file, the final output included.
     */
    @Override
    public void onBackPressed() {
        if(finalFile != null && finalFile.exists()) {
            finalFile.delete();
        }
        cleanupTempFiles();
        super.onBackPressed();
    }

    private void cleanupTempFiles() {
        if(scaledFile != null && scaledFile.exists()) {
            scaledFile.delete();
        }
        deleteLayoutFile();
        deleteProcessedFiles();
    }

    public void clickHelp(View view) {
        showTip(getString(StringResourceIds.tx_help_inside), 16);
    }

    public void bgSelect(View view) {
        BgSelectDialog dialog = new BgSelectDialog();
        dialog.setCallback(new BgSelectHandler(this));
        dialog.show(getFragmentManager());
    }

    final void showColorDialog() {
        ColorSelectDialog dialog = new ColorSelectDialog();
        Bundle args = new Bundle();
        args.putInt("color", bgColor);
        dialog.setArguments(args);
        dialog.setListener(new ColorSelectHandler(this));
        dialog.show(getFragmentManager());
    }

    /**
     * Preselects the option that matches targetSize.
     */
    public void videoSizeSetting(View view) {
        SizeSelectDialog dialog = new SizeSelectDialog();
        Bundle args = new Bundle();
        args.putInt("size", sizeToIndex(targetSize));
        dialog.setArguments(args);
        dialog.setListener(new SizeSelectHandler(this));
        dialog.show(getFragmentManager());
    }

    // Maps an aspect ratio to the option index used by the size dialog
    private int sizeToIndex(Size size) {
        // Only the exact reduced pairs match, so a pixel size such as a 720x1280 originalSize
        // falls to 5 even though its ratio is 9:16.
        int width = size.getWidth();
        int height = size.getHeight();
        if (width == 9 && height == 16) {
            return 0;
        }
        if (width == 3 && height == 4) {
            return 1;
        }
        if (width == 1 && height == 1) {
            return 2;
        }
        if (width == 16 && height == 9) {
            return 3;
        }
        if (width == 4 && height == 3) {
            return 4;
        }
        return 5;
    }

    /**
     * Inverse of sizeToIndex; index 5 and any unknown index give defaultSize.
     */
    Size sizeForIndex(int index, Size defaultSize) {
        Size size;
        switch (index) {
            case 0:
                size = new Size(9, 16);
                break;
            case 1:
                size = new Size(3, 4);
                break;
            case 2:
                size = new Size(1, 1);
                break;
            case 3:
                size = new Size(16, 9);
                break;
            case 4:
                size = new Size(4, 3);
                break;
            case 5:
            default:
                size = defaultSize;
                break;
        }
        return size;
    }

    /**
     * Playback is paused before the dialog opens, and the chain starts with the pixel output size.
     */
    public void complete(View view) {
        pausePlayback();
        progressDialog.show(getFragmentManager());
        startProcessing(computeOutputSize());
    }

    /**
     * Largest rectangle with targetSize's ratio inside the source. E.g. target 16x9, source
     * 720x1280: 720*9/16 = 405, not above 1280, so 720x405. Target 9x16, source 1280x720:
     * 1280*16/9 = 2275 exceeds 720, so width becomes 720*9/16 = 405, giving 405x720.
     */
    private Size computeOutputSize() {
        int tw = targetSize.getWidth();
        int th = targetSize.getHeight();
        int sw = originalSize.getWidth();
        int sh = originalSize.getHeight();
        // Equal cross products mean equal ratios, so the source size is kept unchanged; this also
        // covers targetSize being originalSize.
        if(tw * sh == sw * th) {
            return originalSize;
        }
        if(sw * th / tw > sh) {
            sw = sh * tw / th;
        } else {
            sh = sw * th / tw;
        }
        return new Size(sw, sh);
    }

    /**
     * Size the background needs to cover the layout. A color returns originalSize and an image
     * keeps videoSize; a video is scaled to cover. E.g. layout 720x720, video 1920x1080:
     * 720*1080/1920 = 405 is below 720, so the width becomes 1920*720/1080 = 1280, giving
     * 1280x720.
     */
    Size adjustSourceSize(Size layoutSize) {
        if(bgColor != Color.TRANSPARENT) {
            return originalSize;
        }
        if(sourceBitmap != null) {
            return videoSize;
        }
        int tw = layoutSize.getWidth();
        int th = layoutSize.getHeight();
        int sw = videoSize.getWidth();
        int sh = videoSize.getHeight();
        int scaledHeight = tw * sh / sw;
        if(scaledHeight < th) {
            sw = sw * th / sh;
            sh = th;
        } else {
            sw = tw;
            sh = scaledHeight;
        }
        return new Size(sw, sh);
    }

    /**
     * Step 1 of 5 writes scaledFile from the source at the source's bitrate, or goes straight to
     * composeLayers when an earlier run left scaledFile in place.
     */
    private void startProcessing(Size outputSize) {
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 1, 5));
        if(scaledFile != null && scaledFile.exists()) {
            composeLayers(outputSize);
        } else {
            scaledFile = newOutputFile();
            generateMutedVideo(sourcePath, scaledFile.getAbsolutePath(), sourceInfo.bitrate,
                    new MutedGenerateListener(this, outputSize));
        }
    }

    /**
     * Step 2 of 5 joins the source at its own size at the origin with scaledFile centered on a
     * layoutSize canvas into layoutFile. When layoutFile already exists, it goes on to the
     * background at the size from adjustSourceSize.
     */
    void composeLayers(Size layoutSize) {
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 2, 5));
        if(layoutFile != null && layoutFile.exists()) {
            Size sourceSize = adjustSourceSize(layoutSize);
            processSource(sourceSize);
        } else {
            int width = layoutSize.getWidth();
            int height = layoutSize.getHeight();

            List<String> videos = new ArrayList<>();
            videos.add(sourcePath);
            videos.add(scaledFile.getAbsolutePath());

            List<TXVideoEditConstants.TXAbsoluteRect> layouts = new ArrayList<>();
            TXVideoEditConstants.TXAbsoluteRect rect = new TXVideoEditConstants.TXAbsoluteRect();
            rect.x = 0;
            rect.y = 0;
            rect.width = sourceInfo.width;
            rect.height = sourceInfo.height;
            layouts.add(rect);
            rect = new TXVideoEditConstants.TXAbsoluteRect();
            // >> 1 halves the difference and rounds toward negative infinity. E.g. for a 720x405
            // canvas and a 720x1280 source, y = (405-1280)>>1 = -438, so the source overflows both
            // edges equally.
            rect.x = (width - sourceInfo.width) >> 1;
            rect.y = (height - sourceInfo.height) >> 1;
            rect.width = sourceInfo.width;
            rect.height = sourceInfo.height;
            layouts.add(rect);

            layoutFile = newOutputFile();
            joinVideos(videos, layouts, width, height, layoutFile.getAbsolutePath(),
                    new VideoJoinSizeListener(this, layoutSize));
        }
    }

    /**
     * Branches in order: a processedFile left from an earlier run goes straight to the final join,
     * then a background video, then an image. Otherwise the color branch runs, which is also
     * reached with Color.TRANSPARENT when no background was chosen.
     */
    void processSource(Size sourceSize) {
        if(processedFile != null && processedFile.exists()) {
            finishProcessing(sourceSize);
        } else if(videoInfo != null) {
            scaleSource(sourceSize);
        } else if(sourceBitmap != null) {
            addImagePaster(sourceSize);
        } else {
            applyColorBackground(sourceSize);
        }
    }

    /**
     * Step 4 of 5 for a video. When the background already has the required size, the user's own
     * file becomes processedFile, which is why deleteProcessedFiles guards that case.
     */
    private void scaleSource(Size sourceSize) {
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 4, 5));
        if(sourceSize.equals(videoSize)) {
            processedFile = new File(videoPath);
            finishProcessing(sourceSize);
        } else {
            processedFile = newOutputFile();
            composeVideoOption(videoPath, processedFile.getAbsolutePath(),
                    sourceSize.getWidth(), sourceSize.getHeight(), true,
                    new SourceScaleListener(this, sourceSize)
            );
        }
    }

    /**
     * Step 3 of 5 pastes the image, fitted within the source's frame, over scaledFile from time 0
     * to the source duration, writing overlayFile. The listener gets the factor from the pasted
     * width to the required width.
     */
    private void addImagePaster(Size sourceSize) {
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 3, 5));
        int sw = videoSize.getWidth();
        int sh = videoSize.getHeight();
        // E.g. a 1280x1280 image on a 720x1280 source: 720*1280/1280 = 720, not above 1280, so the
        // paster is 720x720.
        int width = sourceInfo.width;
        int height = width * sh / sw;
        if(height > sourceInfo.height) {
            height = sourceInfo.height;
            width = height * sw / sh;
        }

        List<TXVideoEditConstants.TXPaster> pasters = new ArrayList<>();
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = width;
        TXVideoEditConstants.TXPaster paster = new TXVideoEditConstants.TXPaster();
        paster.pasterImage = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
        paster.startTime = 0;
        paster.endTime = sourceInfo.duration;
        paster.frame = rect;
        pasters.add(paster);

        // With the example above and a required width of 1440, scale = 1440/720 = 2.0.
        final float scale = (float)sourceSize.getWidth() / (float)rect.width;
        if(overlayFile != null && overlayFile.exists()) {
            overlayFile.delete();
        }
        overlayFile = newOutputFile();
        generatePasterVideo(scaledFile.getAbsolutePath(), overlayFile.getAbsolutePath(), sourceInfo.bitrate,
                pasters, new VideoGenerateListener(this, scale, sourceSize));
    }

    /**
     * Step 4 of 5 for an image rescales overlayFile by the factor, truncating each side to int.
     * E.g. a 720x1280 source at 2.0 gives 1440x2560.
     */
    void applyOverlayScale(float scale, Size sourceSize) {
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 4, 5));
        processedFile = newOutputFile();
        composeVideoOption(overlayFile.getAbsolutePath(), processedFile.getAbsolutePath(),
                (int)(sourceInfo.width * scale), (int)(sourceInfo.height * scale), true,
                new ScaleProcessListener(this, sourceSize)
        );
    }

    /**
     * Step 4 of 5 for a color filters scaledFile with a ColorEffect built from the red, green and
     * blue channels, each mapped to 0..1; alpha is ignored.
     */
    private void applyColorBackground(Size sourceSize) {
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 4, 5));
        // Shifts bind tighter than &, so each line isolates one byte. E.g. 0xFF336699 gives 0x33,
        // 0x66 and 0x99, which map to 0.2, 0.4 and 0.6.
        int red = bgColor >> 16 & 0xff;
        int green = bgColor >> 8 & 0xff;
        int blue = bgColor & 0xff;
        ColorEffect effect = new ColorEffect((float)red / 0xff, (float)green / 0xff, (float)blue / 0xff);
        processedFile = newOutputFile();
        composeVideoFiltered(scaledFile.getAbsolutePath(), processedFile.getAbsolutePath(), effect,
                new BackgroundProcessListener(this, sourceSize));
    }

    /**
     * Step 5 of 5 joins processedFile at its own size at the origin with the layout video, or with
     * the source when no layoutFile exists, centered on a layoutSize canvas. An unreadable input
     * is deleted before the error shows, so the existence checks in the next complete regenerate
     * it.
     */
    final void finishProcessing(Size layoutSize) {
        progressDialog.setMessage(getString(StringResourceIds.tx_transform_step_process, 5, 5));
        String vpath = processedFile.getAbsolutePath();
        TXVideoEditConstants.TXVideoInfo vinfo = VideoUtil.getVideoInfo(vpath);
        if(vinfo == null) {
            processedFile.delete();
            showComposeError();
            return;
        }

        String spath = sourcePath;
        TXVideoEditConstants.TXVideoInfo sinfo = sourceInfo;
        if(layoutFile != null && layoutFile.exists()) {
            spath = layoutFile.getAbsolutePath();
            sinfo = VideoUtil.getVideoInfo(spath);
            if(sinfo == null) {
                layoutFile.delete();
                showComposeError();
                return;
            }
        }

        int width = layoutSize.getWidth();
        int height = layoutSize.getHeight();
        int sw = sinfo.width;
        int sh = sinfo.height;
        // A source smaller than the layout in both directions is enlarged to fit it
        if(sw < width && sh < height) {
            // E.g. layout 720x720, source 480x270: 720*270/480 = 405, not above 720, so 720x405,
            // placed at y = (720-405)>>1 = 157.
            int scaledHeight = width * sh / sw;
            if(scaledHeight > height) {
                sw = sw * height / sh;
                sh = height;
            } else {
                sh = scaledHeight;
                sw = width;
            }
        }

        List<String> videos = new ArrayList<>();
        videos.add(vpath);
        videos.add(spath);

        List<TXVideoEditConstants.TXAbsoluteRect> layouts = new ArrayList<>();
        TXVideoEditConstants.TXAbsoluteRect rect = new TXVideoEditConstants.TXAbsoluteRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = vinfo.width;
        rect.height = vinfo.height;
        layouts.add(rect);
        rect = new TXVideoEditConstants.TXAbsoluteRect();
        rect.x = (width - sw) >> 1;
        rect.y = (height - sh) >> 1;
        rect.width = sw;
        rect.height = sh;
        layouts.add(rect);

        // The previous result is removed before a new file is created, so repeated completes don't
        // pile up outputs.
        if(finalFile != null && finalFile.exists()) {
            finalFile.delete();
        }
        finalFile = newOutputFile();
        joinVideos(videos, layouts, width, height, finalFile.getAbsolutePath(),
                new JoinListener(this));
    }

    /**
     * dismissAllowingStateLoss lets the dismissal go ahead even after the activity's state has
     * been saved.
     */
    final void showComposeError() {
        if(progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
        ToastUtils.show(this, StringResourceIds.tx_error_compose);
    }

    /**
     * Hands the path to the "Video" route with action "Edit" and closes this screen.
     * cleanupTempFiles removes the intermediates but not finalFile, so a path naming finalFile
     * stays valid.
     */
    void routeToEditor(String path) {
        if(progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
        releaseEditer();
        cleanupTempFiles();
        Bundle args = new Bundle();
        args.putString("action", "Edit");
        args.putString("Video_Path", path);
        getRouter().routeTo(this, "Video", args);
        finish();
    }
}
