/*
 * Screen for publishing a recorded video: it reads the file's info, previews it in a looping
 * MediaPlayer on a SurfaceView, and offers share, save and upload actions. If onCreate cannot read
 * the video info, the screen finishes and the playback helpers do nothing, because videoInfo stays
 * null. SurfaceCallback creates the player when the surface appears and VideoSizeListener sizes
 * it, while the lifecycle methods resume, pause and release it. Uploads run through a
 * VideoUploader whose UploadCallback drives the progress dialog, mediaInfo and the result dialog.
 * Every share, save or upload action first checks that a user is logged in.
 */
package com.xh.library.tx.release;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.service.database.MediaInfo;
import com.xh.service.database.MediaInfoDao;
import com.xh.service.media.ExtendedMediaPlayer;
import com.xh.service.user.UserInfo;
import com.xh.widget.dialog.CustomDialog;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.CompatUri;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发布界面
 */
public class ReleaseActivity extends MediaSelectActivity implements ITXVodPlayListener {
    private static final String TAG = "ReleaseActivity";

    /**
     * A null or empty path starts nothing. Otherwise the caller's class name is passed as REFER
     * alongside the path.
     */
    public static void start(Activity activity, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        Intent intent = new Intent(activity, ReleaseActivity.class);
        intent.putExtra("REFER", activity.getClass().getName());
        intent.putExtra("Video_Path", videoPath);
        activity.startActivity(intent);
    }

    private SurfaceView surfaceView;
    /**
     * Package-visible so SurfaceCallback can assign and stop it; it stays null until the surface
     * is first created.
     */
    MediaPlayer player;

    private EditText titleEdit;

    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private LocalVideo localVideo;
    /**
     * Never edited in place. Each change assigns the result of a with... method, and
     * UploadCallback replaces it with a copy after a successful upload.
     */
    MediaInfo mediaInfo;

    /**
     * Kept so a second release tap during an upload is ignored, and so cancelling the progress
     * dialog can stop the upload.
     */
    VideoUploader uploader;
    XProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, which is why this comes
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutResources.qactivity_release);

        String videoPath = getIntent().getStringExtra("Video_Path");
        Logger.info(TAG, "Release Video : " + videoPath);
        videoInfo = VideoUtil.getVideoInfo(videoPath);
        // Without readable video info there is nothing to preview or publish, so the screen
        // closes. The resume, pause and release helpers test videoInfo for this case.
        if (videoInfo == null) {
            ToastUtils.show(this, StringResourceIds.tx_join_error_pre);
            finish();
            return;
        }

        // Starts a record of type "2" for the path. If a record is already stored under this path
        // or name, that one is reused, rebased onto the current path.
        mediaInfo = new MediaInfo(videoPath, "2");
        MediaInfo savedInfo = MediaInfoDao.getInstance(this).findByPathOrName(this.mediaInfo.path, this.mediaInfo.name);
        if (savedInfo != null) {
            this.mediaInfo = savedInfo.withPath(this.mediaInfo.path);
        }

        // Divides the duration by 1000, truncating, and clamps the result to at least 1. For
        // example, 400 becomes 0 and is stored as "1", while 65300 becomes "65".
        int duration = (int) (videoInfo.duration / 1000);
        mediaInfo = mediaInfo.withDuration(String.valueOf(duration < 1 ? 1 : duration));

        localVideo = buildLocalVideo(videoInfo, mediaInfo);

        titleEdit = ((EditText) findViewById(ViewIds.et_release_title));
        // Puts the caret after any preset title text and drops focus.
        titleEdit.setSelection(titleEdit.getText().length());
        titleEdit.clearFocus();

        // Each share entry is shown only when the user service reports the matching app as
        // installed (isWXAppInstalled, isQQInstalled), and is removed from the layout otherwise.
        int visibility = getUserService().getWxApi().isWXAppInstalled() ? View.VISIBLE : View.GONE;
        findViewById(ViewIds.ll_share_wxf).setVisibility(visibility);
        visibility = getUserService().getTencent().isQQInstalled(this) ? View.VISIBLE : View.GONE;
        findViewById(ViewIds.ll_share_qqf).setVisibility(visibility);

        surfaceView = (SurfaceView) findViewById(ViewIds.sv_release);
        // The player is not built here. SurfaceCallback creates it once the surface exists, so
        // setDisplay receives a created surface.
        surfaceView.getHolder().addCallback(new SurfaceCallback(this));

        progressDialog = new XProgressDialog();
        // Cancelling the progress dialog cancels the running upload through CancelListener.
        progressDialog.setOnCancelListener(new CancelListener(this));
    }

    /**
     * Builds a looping player bound to the holder and starts asynchronous preparation. An
     * IOException from setDataSource is only logged, and the player is still returned.
     */
    MediaPlayer createPlayer(SurfaceHolder holder) {
        MediaPlayer mediaPlayer = new ExtendedMediaPlayer();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setLooping(true);

        try {
            mediaPlayer.setDataSource(mediaInfo.getDataSource());
        } catch (IOException e) {
            Logger.info(TAG, e);
        }

        mediaPlayer.prepareAsync();
        // The size this listener reports is what adjustVideoSize uses to fit the surface to the
        // video.
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
        return mediaPlayer;
    }

    /**
     * Fits the surface inside its parent at the video's aspect ratio, centred, using integer
     * division. With a 1080x1920 parent, a 1920x1080 video gives 1080x607. With a 1080x1500
     * parent, a 720x1280 video first gives 1080x1920, which is too tall, so it becomes 843x1500.
     */
    void adjustVideoSize(int videoWidth, int videoHeight) {
        View parent = ((View) surfaceView.getParent());
        int parentWidth = parent.getWidth(), parentHeight = parent.getHeight();

        int resultWidth = parentWidth;
        int resultHeight = resultWidth * videoHeight / videoWidth;

        // Fitting the width made it taller than the parent, so fit the height instead and scale
        // the width down.
        if (resultHeight > parentHeight) {
            resultWidth = parentHeight * videoWidth / videoHeight;
            resultHeight = parentHeight;
        }

        // The cast requires the surface's parent to be a FrameLayout, since gravity is set through
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = resultWidth;
        layoutParams.height = resultHeight;
        layoutParams.gravity = Gravity.CENTER;
        surfaceView.requestLayout();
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
        releasePlayer();
    }

    /**
     * Each playback helper returns early when onCreate failed to read the video info. It also
     * skips the player when the surface has not created one yet.
     */
    private void resumePlayback() {
        if (videoInfo == null) return;
        if (player != null) player.start();
        Logger.debug(TAG, "[RESUME VIDEO] SUCCESS");
    }

    private void pausePlayback() {
        if (videoInfo == null) return;
        if (player != null) player.pause();
        Logger.debug(TAG, "[PAUSE VIDEO] SUCCESS");
    }

    private void releasePlayer() {
        if (videoInfo == null) return;
        if (player != null) player.release();
        Logger.debug(TAG, "[STOP VIDEO] SUCCESS");
    }

    /**
     * Click target for an on-screen back control that behaves like the system back key.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Goes to the "Home" route. SelectListener also reaches it through the result dialog's right
     * button.
     */
    public void clickHome(View view) {
        getRouter().routeTo(this, "Home", new Bundle());
    }

    public void shareWXFriend(View view) {
        // ensureLoggedIn returns true after sending the user to login, so the share is skipped.
        if (ensureLoggedIn()) return;
        shareWXFriend(this, getString(StringResourceIds.app_name), localVideo);
    }

    public void shareWXMoment(View view) {
        if (ensureLoggedIn()) return;
        shareWXMoment(mediaInfo.path, videoInfo.coverImage);
    }

    public void shareQQ(View view) {
        if (ensureLoggedIn()) return;
        shareQQ(this, getString(StringResourceIds.app_name), localVideo);
    }

    public void shareQQZone(View view) {
        if (ensureLoggedIn()) return;
        shareQQZone(mediaInfo.path);
    }

    /**
     * Writes into the external storage root under a timestamped name. The copy itself is done by
     * the inherited saveLocal overload.
     */
    public void saveLocal(View view) {
        if (ensureLoggedIn()) return;

        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            ToastUtils.show(this, getString(StringResourceIds.tx_save_local_error_dir));
            return;
        }

        saveLocal(dir.getAbsolutePath(), buildLocalFileName(), mediaInfo.path);
    }

    /**
     * The name is the localized prefix, an underscore, the time as yyyy-MM-dd_HH_mm_ss, and
     * ".mp4". Locale.ENGLISH keeps the digits the same whatever the device locale is.
     */
    private String buildLocalFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.ENGLISH);
        return new StringBuffer(getString(StringResourceIds.tx_save_local_name)).append("_").append(dateFormat.format(new Date())).append(".mp4").toString();
    }

    @Override
    protected void onSaveLocalSuccess(File file) {
        MediaInfo info = mediaInfo.withPath(file.getAbsolutePath());
        CompatUri.insertVideoContent(this, buildLocalVideo(videoInfo, info));
        showMessageDialog(getString(StringResourceIds.save_local_success_to, file.getAbsolutePath()));
    }

    public void shareMore(View view) {
        if (ensureLoggedIn()) return;
        shareMore(this, localVideo);
    }

    /**
     * Requires login and a non-empty title. The title and status "0" are written into mediaInfo
     * before the busy check, so a tap during an upload still updates them but starts nothing new.
     */
    public void release(View view) {
        if (ensureLoggedIn()) return;

        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, getString(StringResourceIds.qn_error_no_title));
            return;
        }

        mediaInfo = mediaInfo.withStatusAndTitle("0", title);
        if (uploader != null && uploader.isUploading()) return;

        // Each accepted release creates a fresh uploader for the current user and record, with
        // UploadCallback receiving its events.
        uploader = new com.xh.library.tx.release.upload.QiniuVideoUploader(this, getCurrentUser(), mediaInfo);
        uploader.setUploadListener(new UploadCallback(this));
        uploader.start();
    }

    private UserInfo getCurrentUser() {
        return getUserService().getCurrentUser();
    }

    /**
     * Returns true when no user is logged in, after showing a toast and routing to "Login".
     * Callers therefore return when it is true.
     */
    private boolean ensureLoggedIn() {
        if (!getUserService().isLoggedIn()) {
            ToastUtils.show(this, getString(StringResourceIds.tx_error_need_login));
            getRouter().routeTo(this, "Login", new Bundle());
            return true;
        }
        return false;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        Logger.debug(TAG, "[PLAY EVENT] " + event);

        // Only these two event codes resume playback; every other event is only logged.
        if (event == 2013 || event == 2006) {
            resumePlayback();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle param) {

    }

    /**
     * Shows the result dialog with a continue button on the left, which does nothing, and a finish
     * button on the right, which goes home. Nothing is shown once the activity is finishing or
     * destroyed.
     */
    void showMessageDialog(String content) {
        if (isFinishing() || isDestroyed()) return;
        CustomDialog dialog = new CustomDialog();

        Bundle arguments = new Bundle();
        arguments.putString("content", content);
        arguments.putString("left_button", getString(StringResourceIds.qn_continue));
        arguments.putString("right_button", getString(StringResourceIds.qn_finish));
        dialog.setArguments(arguments);
        dialog.setOnSelectedListener(new SelectListener(this));
        showDialog(dialog);
    }
}
