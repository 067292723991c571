/*
 * Previews a video so a GIF can be made from it. The video path comes from the launching intent
 * or, if that is empty, from a video picker, and only then is the screen built. A surface callback
 * creates a looping MediaPlayer, and the prepare step sets the clip end to the full duration. The
 * lifecycle methods start, pause and release that shared player field. Dialogs and popups let the
 * user pick a clip range, a scale index and a quality index, and each choice is shown in its own
 * text view; complete and share first check login and route to login otherwise.
 */
package com.xh.library.tx.transform.gif;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.library.tx.transform.clip.dialog.QualityPopup;
import com.xh.library.tx.transform.clip.dialog.TimeClipDialog;
import com.xh.library.tx.transform.gif.dialog.ScalePopupWindow;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.service.media.ExtendedMediaPlayer;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 视频制作GIF
 */

public class MakeGIFActivity extends MediaSelectActivity implements Handler.Callback {

    // 预览Surface
    private SurfaceView surfaceView;

    // 裁剪时间文本
    private TextView timeText;

    // 缩放文本
    private TextView scaleText;

    // 质量文本
    private TextView qualityText;

    private XProgressDialog progressDialog;

    MediaPlayer player;

    /**
     * Bound to the main looper with this activity as its callback, so handleMessage always runs on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private String videoPath;
    /**
     * Clip bounds in milliseconds. clipStart starts at 0 and clipEnd stays 0 until the player is
     * prepared, so the first time text reads 0'0 ~ 0'0.
     */
    long clipStart;
    private long clipEnd;
    private long duration;

    /**
     * 缩放
     * 0, 1/1
     * 1, 1/2
     * 2, 1/4
     * 3, 1/8
     */
    int scale = 2;

    /**
     * 质量
     * 0, 高
     * 1, 中
     * 2, 低
     */
    int quality = 1;

    /**
     * Path picked in complete; if a file exists there, it is deleted on back press.
     */
    private File gifFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This local shadows the field, which is set in initPlayerViews. A missing or empty extra
        // opens the video picker instead.
        String videoPath = getIntent().getStringExtra("Video_Path");
        if(TextUtils.isEmpty(videoPath)) {
            selectVideo(1);
        } else {
            initPlayerViews(videoPath);
        }
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> list) {
        // Only the first selected video is used, so the list must not be empty. A null file from
        // resolveMediaFile is handled as a failed selection.
        File videoFile = resolveMediaFile(list.get(0));
        if (videoFile != null) {
            initPlayerViews(videoFile.getPath());
        } else {
            onSelectVideoFail();
        }
    }

    private void initPlayerViews(String videoPath) {
        this.videoPath = videoPath;

        // The layout is set here rather than in onCreate, so the views exist only once a path is
        // known; the text updates below depend on them.
        setContentView(LayoutResources.qactivity_make_gif);

        surfaceView = (SurfaceView) findViewById(ViewIds.preview);

        // No player is made here; it is built when the surface becomes available.
        surfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this));

        timeText = (TextView) findViewById(ViewIds.tv_make_gif_time);
        updateTimeText(clipStart, clipEnd);

        scaleText = (TextView) findViewById(ViewIds.tv_make_gif_scale);
        updateScaleText(scale);

        qualityText = (TextView) findViewById(ViewIds.tv_make_gif_quality);
        updateQualityText(quality);
    }

    MediaPlayer createPlayer(SurfaceHolder holder) {
        MediaPlayer player = new ExtendedMediaPlayer();
        player.setDisplay(holder);
        player.setLooping(true);
        try {
            // If the source cannot be set, the player is released and null is returned. The
            // activity's player field then stays null, which each lifecycle method checks.
            player.setDataSource(videoPath);
        } catch (IOException e) {
            Logger.error("MakeGIFActivity", e);
            player.release();
            return null;
        }
        // Preparation is asynchronous, so duration and clipEnd keep their old values until this
        // fires. It then resets clipEnd to the full length, discarding any earlier end.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = mp.getDuration();
                clipEnd = duration;
                updateTimeText(clipStart, clipEnd);
            }
        });
        player.prepareAsync();
        player.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
        player.setOnCompletionListener(new LoopCompletionListener(this));
        return player;
    }

    /**
     * Fits the surface inside its parent while keeping the video's aspect ratio, trying full width
     * first. Example: a 1080x1600 parent and a 1080x1920 video give a height of 1920, which is too
     * tall, so the height becomes 1600 and the width 1600/1920*1080 = 900.
     */
    void resizeSurface(int videoWidth, int videoHeight) {
        View parent = (View) surfaceView.getParent();
        int maxWidth = parent.getWidth();
        int maxHeight = parent.getHeight();

        int layoutWidth = 0;
        int layoutHeight = 0;

        layoutWidth = maxWidth;
        layoutHeight = (int) (layoutWidth * 1.0f / videoWidth * videoHeight);
        if(layoutHeight > maxHeight) {
            layoutHeight = maxHeight;
            layoutWidth = (int) (layoutHeight * 1.0f / videoHeight * videoWidth);
        }

        surfaceView.getLayoutParams().width = layoutWidth;
        surfaceView.getLayoutParams().height = layoutHeight;
        surfaceView.requestLayout();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Seeks back to the clip start and posts the same message again after the clip length.
        // Once one message is sent, playback jumps to clipStart every clipEnd - clipStart ms until
        // messages are removed.
        if(player != null) {
            player.seekTo((int) clipStart);
        }
        handler.sendEmptyMessageDelayed(1, clipEnd - clipStart);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(player != null) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing frees the player and nulling the field makes later calls skip it. A new player
        // is built when the surface is created again.
        if(player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending loop messages so nothing is re-posted after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 返回
     *
     * @param v   当前视图
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Deletes the output file so leaving the screen does not leave a GIF behind in the cache.
        if(gifFile != null && gifFile.exists()) {
            gifFile.delete();
        }
        super.onBackPressed();
    }

    public void clickHome(View v) {
        getRouter().routeTo(this, "Home", new Bundle());
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void complete(View v) {
        if(redirectIfNotLoggedIn()) {
            return;
        }
        if(player == null) {
            return;
        }
        player.pause();

        if(progressDialog != null) {
            progressDialog.show(getFragmentManager());
        }

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();


        // Clip length in ms; it shadows the field, which holds the full video length.
        long duration = clipEnd - clipStart;


        int frameInMS = 20;

        int frameCount = msToFrame(duration, frameInMS);

        File storageDir = FileUtil.getCacheFile(this, CacheKeys.transformStorageKey);
        // Stops with an error toast if the cache directory is null or cannot be found or created.
        if(storageDir == null || !(storageDir.exists() || storageDir.mkdirs())) {
            Logger.debug("MakeGIFActivity", "Cannot access the cache dir.");
            ToastUtils.showToast(getBaseContext(), getString(StringResourceIds.qn_error_make_gif));
            return;
        }
        // Named by the current time in ms, so two names clash only within the same millisecond.
        String gifPath = new File(storageDir, System.currentTimeMillis() + ".gif").getPath();
        gifFile = new File(gifPath);

    }

    /**
     * Integer division of ms by 1000 / frameInMS; frameInMS must be 1..1000 or the divisor is
     * zero. Example: 3000 ms at 20 gives 3000 / 50 = 60.
     */
    private int msToFrame(long ms, int frameInMS) {
        return (int) (ms / (1000 / frameInMS));
    }

    public void share(String filePath) {
        if(redirectIfNotLoggedIn()) {
            return;
        }
        // Requests read and write storage permissions; the callback keeps the path to share when
        // the result arrives.
        requestPermissions(65280, new SharePermissionCallback(this, filePath), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 裁剪时间
     *
     * @param v 当前视图
     */
    public void clipTime(View v) {
        TimeClipDialog dialog = new TimeClipDialog();
        Bundle args = new Bundle();
        args.putLong("duration", duration);
        // The dialog gets the full duration and a 300 ms minimum clip length; playback is paused
        // while it is open.
        args.putLong("clip_min_duration", 300L);
        dialog.setArguments(args);
        if(player != null) {
            player.pause();
        }
        showDialog(dialog);
    }

    private void updateTimeText(long clipStart, long clipEnd) {
        // Splits ms into whole seconds and tenths: 12345 ms gives 12 and 3, shown as 12'3.
        int startSeconds = (int) (clipStart / 1000);
        int startDecis = (int) ((clipStart - startSeconds * 1000) / 100);
        int endSeconds = (int) (clipEnd / 1000);
        int endDecis = (int) ((clipEnd - endSeconds * 1000) / 100);
        String timeText = String.format("%d'%d ~ %d'%d", startSeconds, startDecis, endSeconds, endDecis);
        this.timeText.setText(timeText);
    }

    public void selectScale(View v) {
        int width = v.getWidth();
        // The popup is three times the anchor's width wide and two thirds of it high; the listener
        // receives the chosen scale.
        ScalePopupWindow window = new ScalePopupWindow(this, scale, 3 * width, 2 * width / 3);
        window.setListener(new ScaleSelectListener(this));
        window.showAtAnchor(v);
    }

    void updateScaleText(int scale) {
        // Any index outside 0..3 falls back to "1/1".
        String s = "1/1";
        switch (scale) {
            case 0:
                s = "1/1";
                break;
            case 1:
                s = "1/2";
                break;
            case 2:
                s = "1/4";
                break;
            case 3:
                s = "1/8";
                break;
        }
        scaleText.setText(s);
    }

    public void selectQuality(View v) {
        int width = v.getWidth();
        // The popup is two and a half times the anchor width wide and two thirds of it high.
        QualityPopup qualityPopup = new QualityPopup(this, quality, 5 * width / 2, 2 * width / 3);
        qualityPopup.setListener(new QualityChangeListener(this));
        qualityPopup.showAt(v);
    }

    void updateQualityText(int quality) {
        // Any index outside 0..2 shows the normal-quality text.
        int qualityTextId = StringResourceIds.qn_quality_normal;
        switch (quality) {
            case 0:
                qualityTextId = StringResourceIds.qn_quality_high;
                break;
            case 1:
                qualityTextId = StringResourceIds.qn_quality_normal;
                break;
            case 2:
                qualityTextId = StringResourceIds.qn_quality_low;
                break;
        }
        qualityText.setText(qualityTextId);
    }

    private boolean redirectIfNotLoggedIn() {
        // Returns true after routing to login so callers stop; false lets them continue.
        if (!getUserService().isLoggedIn()) {
            getRouter().routeTo(this, "Login", new Bundle());
            return true;
        }
        return false;
    }
}
