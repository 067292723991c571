/*
 * Plays one media item full screen on a SurfaceView, with an auto-hiding seek bar, a thin progress
 * bar, like, comment and share buttons and a menu of video creation actions. The MediaInfo comes
 * from the launching intent. When the local database holds a still-existing file for it, that path
 * is used and its video info is read up front for sharing. Progress updates, control hiding and
 * delayed seeking all go through one main-looper Handler keyed by messages 1 to 3. Sharing needs a
 * login and a local copy: with no copy, the file is downloaded and the chosen action number waits
 * in pendingAction while the download runs.
 */
package com.xh.show.action;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.xh.library.cache.meteor.Meteor;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.tx.action.ActionInfo;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.media.VideoUtil;
import com.xh.service.database.MediaInfo;
import com.xh.service.database.MediaInfoDao;
import com.xh.service.media.ExtendedMediaPlayer;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.action.dialog.CommentDialog;
import com.xh.show.action.dialog.ShareDialog;
import com.xh.show.action.dialog.ToCreateDialog;
import com.xh.show.action.request.PraiseRequest;
import com.xh.show.base.download.DownloadCallback;
import com.xh.show.base.download.Downloader;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own Handler.Callback for the progress, hide and seek messages, and as the
 * DownloadCallback of recorder.
 */
public class PreviewActivity extends MediaSelectActivity implements Handler.Callback, DownloadCallback {

    private SurfaceView surfaceView;
    ProgressBar loadingBar;
    SeekBar seekBar;
    ProgressBar progressBar;
    private TextView progressText;
    MediaPlayer player;
    /**
     * Total length in milliseconds, divided by 1000 for the second half of the time label.
     */
    int duration;

    ImageView likeIcon;
    TextView likeText;
    MediaInfo mediaInfo;
    TXVideoInfo videoInfo;
    LocalVideo localVideo;
    String localPath;
    Handler handler;

    /**
     * Downloads the remote media into a timestamp-named .mp4 in the record cache when sharing
     * needs a local file. This activity receives its progress and completion.
     */
    Downloader recorder;
    XProgressDialog progressDialog;
    /**
     * Starts at -1 and is set only by performShare, when an action must wait for a download.
     */
    int pendingAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        handler = new Handler(Looper.getMainLooper(), this);
        // With no MediaInfo extra nothing can be played, so it shows an error and finishes. The
        // return keeps the rest of setup from reading a null mediaInfo.
        mediaInfo = getIntent().getParcelableExtra("Media_Info");
        if (mediaInfo == null) {
            ToastUtils.show(this, R.string.app_play_error);
            finish();
            return;
        }
        // Looks up a stored record by path or name. Only a stored path that is non-empty and still
        // on disk replaces the intent's path, and only then are video info and a LocalVideo for
        // sharing built here.
        MediaInfo info = MediaInfoDao.getInstance(this).findByPathOrName(mediaInfo.path, mediaInfo.name);
        if ((info != null) && !TextUtils.isEmpty(info.path) && (new File(info.path).exists())) {
            mediaInfo = mediaInfo.withPath(info.path);
            videoInfo = VideoUtil.getVideoInfo(mediaInfo.path);
            localVideo = buildLocalVideo(videoInfo, mediaInfo);
        }
        surfaceView = (SurfaceView) findViewById(R.id.preview);
        surfaceView.setOnClickListener(new PreviewClickListener(this));
        loadingBar = (ProgressBar) findViewById(R.id.pb_preview_loading);
        surfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this));
        TextView userNameView = (TextView) findViewById(R.id.tv_preview_user_name);
        if (!TextUtils.isEmpty(mediaInfo.userName)) {
            userNameView.setText(mediaInfo.userName);
        } else {
            userNameView.setVisibility(View.GONE);
        }
        ImageView userHeaderView = (ImageView) findViewById(R.id.iv_preview_user_header);
        Meteor.with(this).loadUrlWithPlaceholder(mediaInfo.avatarUrl, userHeaderView, R.drawable.bg_header_holder);
        TextView titleView = (TextView) findViewById(R.id.tv_preview_media_title);
        if (TextUtils.isEmpty(mediaInfo.title)) {
            titleView.setText(R.string.app_name);
        } else {
            titleView.setText(highlightHashtags(mediaInfo.title, getResources().getColor(R.color.colorTextBlue)));
        }
        likeIcon = (ImageView) findViewById(R.id.iv_preview_like);
        likeText = (TextView) findViewById(R.id.tv_preview_like);
        likeText.setText(mediaInfo.likes);
        seekBar = (SeekBar) findViewById(R.id.sb_preview_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_preview_progress);
        progressText = (TextView) findViewById(R.id.tv_preview_progress);
        // Starts with the seek bar hidden and the thin progress bar showing. showControls swaps
        // them.
        hideControls();
        seekBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new PreviewCancelListener(this));
        // The download target is fixed once per activity: a file named by the creation time in
        // milliseconds plus .mp4 in the record storage cache.
        File dir = FileUtil.getCacheFile(this, CacheKeys.recordStorageKey);
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        recorder = new Downloader(file, this);
    }

    /**
     * Colours only the first #...# pair, both marks included. For "a #tag# b", i is 2 and j is 6,
     * so the span covers indices 2 to 6 (end 7 exclusive). A title with no # or only one # is
     * returned unchanged.
     */
    private CharSequence highlightHashtags(String name, int color) {
        int i = name.indexOf("#");
        if (i < 0) {
            return name;
        }
        int j = name.indexOf("#", i + 1);
        if (j <= i) {
            return name;
        }
        SpannableString ss = new SpannableString(name);
        ss.setSpan(new ForegroundColorSpan(color), i, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Shows the seek bar in place of the thin bar and restarts a 2-second timer for message 2,
     * which swaps them back.
     */
    final void showControls() {
        if (seekBar.getVisibility() != View.VISIBLE) {
            seekBar.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() != View.INVISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Removing the pending message first means repeated taps keep the controls up until 2
        // seconds after the last tap.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 2000L);
    }

    private void hideControls() {
        if (seekBar.getVisibility() != View.INVISIBLE) {
            seekBar.setVisibility(View.INVISIBLE);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a looping player that draws into the holder and starts asynchronous preparation of
     * the media's play source. If setDataSource throws, the error is shown and logged, but the
     * player is still returned with its listeners attached.
     */
    MediaPlayer createPlayer(SurfaceHolder holder) {
        MediaPlayer movie = new ExtendedMediaPlayer();
        movie.setDisplay(holder);
        movie.setLooping(true);
        try {
            movie.setDataSource(mediaInfo.getPlaySource());
            movie.prepareAsync();
        } catch (IOException e) {
            ToastUtils.show(this, R.string.app_play_error);
            Logger.error("PreviewActivity", e);
        }
        movie.setOnInfoListener(new PreviewInfoListener(this));
        movie.setOnPreparedListener(new PreviewPreparedListener(this));
        movie.setOnVideoSizeChangedListener(new PreviewVideoSizeListener(this));
        return movie;
    }

    /**
     * Each call cancels any pending message 3 and posts a new one 200 ms later. A drag along the
     * seek bar therefore seeks once, to the last position, after it rests for 200 ms. The position
     * travels in arg1, and arg2 repeats it.
     */
    void scheduleSeek(int position) {
        handler.removeMessages(3);
        handler.sendMessageDelayed(
                handler.obtainMessage(3, position, position), 200);
    }

    private void seekTo(int progress) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    // Message 1 updates the progress, 2 hides the seek bar, 3 seeks to arg1.
    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 reposts itself every 100 ms only while updateProgress succeeds. The loop ends
        // once the player is gone or reports a negative position.
        if ((msg.what == 1) && updateProgress()) {
            handler.sendEmptyMessageDelayed(1, 100);
        } else if (msg.what == 2) {
            hideControls();
        } else if (msg.what == 3) {
            seekTo(msg.arg1);
        }
        // Every message that reaches this handler is reported as handled.
        return true;
    }

    /**
     * Copies the current position in milliseconds to both bars and writes elapsed / total. For
     * example, 75500 ms of 200000 gives 01:15 / 03:20. Returns false when there is no player or
     * the position is negative.
     */
    final boolean updateProgress() {
        if (player != null) {
            int position = player.getCurrentPosition();
            if (position >= 0) {
                seekBar.setProgress(position);
                progressBar.setProgress(position);
                StringBuffer buffer = new StringBuffer()
                        .append(formatTime(position / 1000))
                        .append(" / ")
                        .append(formatTime(duration / 1000));
                progressText.setText(buffer.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Turns whole seconds into zero-padded mm:ss. Minutes are not capped, so 3725 s gives 62:05.
     */
    private String formatTime(int seconds) {
        int minutes = seconds / 60;
        return String.format("%02d:%02d", minutes, (seconds - minutes * 60));
    }

    /**
     * Scales the surface to the parent's width and keeps the video's aspect ratio. If the result
     * is taller than the parent, half the overflow becomes a negative top margin, so the video is
     * centred and cropped. Example: a 1080x1920 parent and a 720x1600 video give height
     * 1600*1.5=2400, an overflow of 480 and a top margin of -240.
     */
    void adjustSurfaceSize(int videoWidth, int videoHeight) {
        View parent = (View) surfaceView.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int childWidth = parentWidth;
        int childHeight = (int) (videoHeight * ((float) parentWidth / videoWidth));
        int divider = childHeight > parentHeight ? childHeight - parentHeight : 0;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = childWidth;
        params.height = childHeight;
        params.topMargin = (-divider) >> 1;
        surfaceView.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes an existing player. After onStop it is null, so nothing happens here.
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops all queued messages, which also ends the progress loop, before the player is
        // released.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * checkLogin returns true, and the method stops, when the user is not logged in.
     */
    public void praise(View view) {
        if (checkLogin()) {
            return;
        }
        // A like that is already selected, or whose animation is still running, is ignored.
        // Otherwise the icon pulses around its centre with a repeating reverse scale while the
        // praise request is sent.
        if (!likeIcon.isSelected() && (likeIcon.getAnimation() == null)) {
            ScaleAnimation timer = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            timer.setDuration(300);
            timer.setRepeatCount(Animation.INFINITE);
            timer.setRepeatMode(Animation.REVERSE);
            likeIcon.startAnimation(timer);
            UserInfo info = getUserService().getCurrentUser();
            PraiseRequest request = new PraiseRequest(mediaInfo, info);
            request.setCallback(new PreviewQueryResponseHandler(this));
            request.send();
        }
    }

    /**
     * Hands the media to the comment dialog under the "media_info" argument.
     */
    public void comment(View view) {
        CommentDialog commentDialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_info", mediaInfo);
        commentDialog.setArguments(bundle);
        commentDialog.show(getFragmentManager());
    }

    /**
     * Asks for storage read and write with request code 65280. PreviewPermissionCallback receives
     * the outcome.
     */
    public void share(View view) {
        requestPermissions(65280, new PreviewPermissionCallback(this),
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    final void showShareDialog() {
        ShareDialog dialog = new ShareDialog();
        dialog.setShareListener(new PreviewShareCallback(this));
        showDialog(dialog);
    }

    /**
     * Each app-specific share first checks that the target app is installed, and shows an error if
     * not. Numbers 17 to 21 given to shareTo are the share cases of dispatchAction.
     */
    final void shareWXFriend() {
        if (!getUserService().getWxApi().isWXAppInstalled()) {
            ToastUtils.show(this, R.string.auth_error_no_wx);
        } else {
            shareTo(17);
        }
    }

    final void shareWXMoment() {
        if (!getUserService().getWxApi().isWXAppInstalled()) {
            ToastUtils.show(this, R.string.auth_error_no_wx);
        } else {
            shareTo(18);
        }
    }

    final void shareQQFriend() {
        if (!getUserService().getTencent().isQQInstalled(this)) {
            ToastUtils.show(this, R.string.auth_error_no_qq);
        } else {
            shareTo(19);
        }
    }

    final void shareQQZone() {
        if (!getUserService().getTencent().isQQInstalled(this)) {
            ToastUtils.show(this, R.string.auth_error_no_qq);
        } else {
            shareTo(20);
        }
    }

    /**
     * No install check here: case 21 uses the generic shareMore.
     */
    final void shareMore() {
        shareTo(21);
    }

    /**
     * Lists the eight creation actions, each with its route scheme, action name and the
     * permissions it needs. They reach the dialog as "action_list", and picks come back through
     * PreviewActionListener.
     */
    public void toCreate(View view) {
        ToCreateDialog dialog = new ToCreateDialog();
        ArrayList<ActionInfo> list = new ArrayList<>();
        list.add(new ActionInfo(R.string.action_camera, R.drawable.ic_camera,
                "Video", "Record",
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}));
        list.add(new ActionInfo(R.string.action_edit, R.drawable.ic_edit,
                "Video", "Edit", new String[]{"android.permission.READ_EXTERNAL_STORAGE"}));
        list.add(new ActionInfo(R.string.qn_action_transform, R.drawable.qic_transform,
                "Video", "Transform", new String[]{"android.permission.READ_EXTERNAL_STORAGE"}));
        list.add(new ActionInfo(R.string.qn_action_compose, R.drawable.qic_compose,
                "Video", "Compose", new String[]{"android.permission.READ_EXTERNAL_STORAGE"}));
        list.add(new ActionInfo(R.string.tx_e_album, R.drawable.tic_e_album,
                "Video", "Electric_Album", new String[]{"android.permission.READ_EXTERNAL_STORAGE"}));
        list.add(new ActionInfo(R.string.qn_action_dub, R.drawable.qic_dub,
                "Video", "Dub",
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE"}));
        list.add(new ActionInfo(R.string.qn_action_act, R.drawable.qic_act,
                "Video", "Mix_Record",
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE"}));
        list.add(new ActionInfo(R.string.sr_tab, R.drawable.ic_screen_record,
                "Video", "Screen_Record",
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("action_list", list);
        dialog.setArguments(bundle);
        dialog.setActionCallback(new PreviewActionListener(this));
        showDialog(dialog);
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> videos) {
        super.onSelectVideoSuccess(videos);
        // Only the first selected video is used. If it resolves to a file, the route goes to
        // "Video" with action Edit and its path. The route is deferred through
        // deferRouteWithPermission when storage read permission is missing. Otherwise the
        // selection is reported as failed.
        File file = resolveMediaFile(videos.get(0));
        if (file != null) {
            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE"};
            Bundle args = new Bundle();
            args.putString("action", "Edit");
            args.putString("Video_Path", file.getAbsolutePath());
            if (!hasPermission(perms)) {
                deferRouteWithPermission("Video", args, perms);
            } else {
                getRouter().routeTo(this, "Video", args);
            }
        } else {
            onSelectVideoFail();
        }
    }

    /**
     * Shares always go through the login and local-file checks in performShare.
     */
    final void shareTo(int type) {
        performShare(type, true);
    }

    /**
     * Without checkLogin, the action runs at once with no local path. Otherwise a logged-in user
     * whose file exists gets localPath set, video info built if missing, and the action
     * dispatched.
     */
    void performShare(int type, boolean checkLogin) {
        // Cleared first so routeAction adds Video_Path only when this call found a local file.
        localPath = null;
        if (!checkLogin) {
            dispatchAction(type);
            return;
        }
        if (checkLogin()) {
            return;
        }
        if (ensureLocalFile()) {
            localPath = mediaInfo.path;
            if (videoInfo == null) {
                videoInfo = VideoUtil.getVideoInfo(mediaInfo.path);
                localVideo = buildLocalVideo(videoInfo, mediaInfo);
            }
            dispatchAction(type);
            return;
        }
        // With no local file, the dialog shows and the type waits in pendingAction. A download
        // starts unless one is already running, in which case the newer type replaces the older
        // one.
        progressDialog.show(getFragmentManager());
        pendingAction = type;
        if (!recorder.isDownloading()) {
            recorder.start(mediaInfo.downloadUrl);
        }
    }

    /**
     * Returns true, after a toast and a route to Login, when the user is not logged in, so callers
     * return early on true.
     */
    public boolean checkLogin() {
        if (!getUserService().isLoggedIn()) {
            ToastUtils.show(this, getString(R.string.tx_error_need_login));
            getRouter().routeTo(this, "Login", new Bundle());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only if mediaInfo has a path that still exists. An empty path just gives false.
     */
    private boolean ensureLocalFile() {
        if (!TextUtils.isEmpty(mediaInfo.path)) {
            if (new File(mediaInfo.path).exists()) {
                return true;
            } else {
                // A stale path is cleared and the stored record is updated, so later lookups no
                // longer offer the missing file.
                mediaInfo = mediaInfo.withPath("");
                MediaInfoDao.getInstance(this).update(mediaInfo);
            }
        }
        return false;
    }

    /**
     * Both download callbacks post their work with runOnUiThread, so it runs on the main thread
     * whichever thread the Downloader calls from.
     */
    @Override
    public void onProgress(final int progress) {
        runOnUiThread(new PreviewProgressUpdater(this, progress));
    }

    @Override
    public void onComplete(File file) {
        runOnUiThread(new PreviewMediaLoader(this, file));
    }

    /**
     * Cases 1 to 8 route to a creation action with the permissions it needs. Cases 17 to 21 share
     * localVideo or the media path through the inherited share helpers. Any other number does
     * nothing. The share cases rely on the local file and video info set up by performShare.
     */
    final void dispatchAction(int action) {
        switch (action) {
            case 1: {
                routeAction("Video", "Record", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                break;
            }
            case 2: {
                routeAction("Video", "Edit", "android.permission.READ_EXTERNAL_STORAGE");
                break;
            }
            case 3: {
                routeAction("Video", "Dub", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE");
                break;
            }
            case 4: {
                routeAction("Video", "Mix_Record", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE");
                break;
            }
            case 5: {
                routeAction("Video", "Transform", "android.permission.READ_EXTERNAL_STORAGE");
                break;
            }
            case 6: {
                routeAction("Video", "Compose", "android.permission.READ_EXTERNAL_STORAGE");
                break;
            }
            case 7: {
                routeAction("Video", "Screen_Record", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                break;
            }
            case 8: {
                routeAction("Video", "Electric_Album", "android.permission.READ_EXTERNAL_STORAGE");
                break;
            }
            case 17: {
                shareWXFriend(this, getString(R.string.app_name), localVideo);
                break;
            }
            case 18: {
                shareWXMoment(mediaInfo.path, videoInfo.coverImage);
                break;
            }
            case 19: {
                shareQQ(this, getString(R.string.app_name), localVideo);
                break;
            }
            case 20: {
                shareQQZone(mediaInfo.path);
                break;
            }
            case 21: {
                shareMore(this, localVideo);
                break;
            }
        }
    }

    /**
     * Routes at once if the list of permissions is empty or all are held. Otherwise the route goes
     * to deferRouteWithPermission.
     */
    private void routeAction(String scheme, String action, String... perms) {
        Bundle extras = new Bundle();
        extras.putString("action", action);
        // Video_Path is added only when performShare recorded a local path in this call.
        if (!TextUtils.isEmpty(localPath)) {
            extras.putString("Video_Path", mediaInfo.path);
        }
        if ((perms.length > 0) && !hasPermission(perms)) {
            deferRouteWithPermission(scheme, extras, perms);
        } else {
            getRouter().routeTo(this, scheme, extras);
        }
    }
}
