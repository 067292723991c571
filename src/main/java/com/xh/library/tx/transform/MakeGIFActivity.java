/*
 * Previews a chosen video on a surface in a loop and lets the user set a clip time, a scale and a
 * quality, then picks a GIF file path in the media cache. The video path comes from the launching
 * intent or, when that is empty, from a video picker whose result arrives in onVideoSelected. Both
 * routes end in loadVideo, which inflates the layout and attaches a surface callback for building
 * the player through createMediaPlayer. The lifecycle callbacks start, pause and release the
 * shared mediaPlayer field. handleMessage seeks back to clipStart and reschedules itself, so the
 * chosen clip replays.
 */
package com.xh.library.tx.transform;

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

import com.xh.library.tx.IdRes;
import com.xh.library.tx.LayoutRes;
import com.xh.library.tx.StringRes;
import com.xh.library.tx.cache.CacheConfig;
import com.xh.library.tx.cache.CacheDirHelper;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.library.util.LogUtil;
import com.xh.library.util.ToastHelper;
import com.xh.service.media.CustomMediaPlayer;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MakeGIFActivity extends MediaSelectActivity implements Handler.Callback {

    private static final String TAG = "MakeGIFActivity";

    private XProgressDialog progressDialog;

    /**
     * Bound to the main looper with this activity as callback, so handleMessage runs on the UI
     * thread and can use mediaPlayer directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private String videoPath;
    private long duration;
    /**
     * Clip bounds are in milliseconds, as seekTo and updateTimeText treat them; both start at 0,
     * so the first time text reads 0'0 ~ 0'0.
     */
    long clipStart;
    private long clipEnd;

    private SurfaceView previewView;
    MediaPlayer mediaPlayer;
    private TextView timeText;
    private TextView scaleText;
    private TextView qualityText;

    /**
     * Index 2 shows as 1/4 in updateScaleText; qualityIndex 1 maps to the normal-quality string.
     */
    int scaleIndex = 2;
    int qualityIndex = 1;

    /**
     * Set by complete and deleted again in onBackPressed if the file exists.
     */
    private File gifFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This local shadows the field; with a missing or empty extra the picker opens and no
        // layout is set until a video is chosen.
        String videoPath = getIntent().getStringExtra("Video_Path");
        if (TextUtils.isEmpty(videoPath)){
            selectVideo(1);
        } else {
            loadVideo(videoPath);
        }
    }

    @Override
    protected void onVideoSelected(ArrayList<LocalVideo> videos) {
        // Only the first selected video is used; if no file can be resolved for it, onSelectFailed
        // is called and no layout is loaded.
        File cacheDir = getVideoFile(videos.get(0));
        if (cacheDir != null){
            loadVideo(cacheDir.getPath());
        } else {
            onSelectFailed();
        }
    }

    private void loadVideo(String videoPath){
        // Stored before the surface callback is attached, because createMediaPlayer reads this
        // field once the surface is ready.
        this.videoPath = videoPath;

        setContentView(LayoutRes.qactivity_make_gif);

        previewView = findViewById(IdRes.preview);
        previewView.getHolder().addCallback(new PreviewSurfaceCallback(this));

        timeText = findViewById(IdRes.tv_make_gif_time);
        updateTimeText(clipStart, clipEnd);

        scaleText = findViewById(IdRes.tv_make_gif_scale);
        updateScaleText(scaleIndex);

        qualityText = findViewById(IdRes.tv_make_gif_quality);
        updateQualityText(qualityIndex);
    }

    /**
     * Returns null after releasing the player when the data source cannot be set, so callers must
     * allow for a missing player. prepareAsync returns before the player is ready.
     */
    private MediaPlayer createMediaPlayer(SurfaceHolder holder) {
        MediaPlayer player = new CustomMediaPlayer();
        player.setDisplay(holder);
        player.setLooping(true);
        try {
            player.setDataSource(videoPath);
        } catch (IOException e) {
            LogUtil.logException(TAG, e);
            player.release();
            return null;
        }
        player.prepareAsync();
        player.setOnVideoSizeChangedListener(new VideoSizeListener(this));
        player.setOnCompletionListener(new PlaybackCompletionListener(this));
        return player;
    }

    /**
     * Fits the preview inside its parent while keeping the video aspect ratio. Example: parent
     * 1080x1000, video 720x1280 gives previewHeight 1080/720*1280 = 1920, which exceeds 1000, so
     * the width becomes 1000/1280*720 = 562 and the height stays 1000.
     */
    private void adjustPreviewSize(int width,  int height){
        View parent = (View) previewView.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int previewHeight = (int) ((float)parentWidth/(float)width*(float)height);
        if (previewHeight > parentHeight){
            parentWidth = (int) ((float)parentHeight/(float)height * (float) width);
        } else {
            parentHeight = previewHeight;
        }
        previewView.getLayoutParams().width = parentWidth;
        previewView.getLayoutParams().height = parentHeight;
        previewView.requestLayout();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mediaPlayer != null){
            mediaPlayer.seekTo((int) clipStart);
        }
        handler.sendEmptyMessageDelayed(1, clipEnd - clipStart);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null){
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null){
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null){
            // Nulled after release so onResume, onPause, complete and handleMessage skip the
            // released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending loop message so the handler does not fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A GIF path created by complete is discarded when the user backs out.
        if (gifFile != null && gifFile.exists()){
            gifFile.delete();
        }
        super.onBackPressed();
    }

    public void clickHome(View view) {
        getRouter().routeTo(this, "Home", new Bundle());
    }

    public void complete(View view) {

        // ensureLoggedIn returns true after routing to login, so the action stops there; it also
        // stops when no player exists yet.
        if (ensureLoggedIn()) return;
        if (mediaPlayer == null) return;

        mediaPlayer.pause();
        if (progressDialog != null) {
            progressDialog.show(getFragmentManager());
        }

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // At 20 frames per second a 3000 ms clip gives 3000 / 50 = 60 frames.
        int frame = timeToFrame(clipEnd - clipStart, 20);

        File cacheDir = CacheDirHelper.getCacheDir(this, CacheConfig.MEDIA_DIR);
        // The cache dir is created if it is absent; the file is named after the current time in
        // milliseconds. If the dir is null or cannot be made, only a log entry and a toast result.
        if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())){
            gifFile = new File(cacheDir, System.currentTimeMillis() + ".gif");
        } else {
            LogUtil.logError(TAG, "Cannot access the cache dir.");
            ToastHelper.show(getBaseContext(), getString(StringRes.qn_error_make_gif));
        }
    }

    /**
     * Integer math: 1000 / 20 = 50 ms per frame. framePerSec must be 1 to 1000, or the divisor
     * becomes zero and the division throws.
     */
    private int timeToFrame(long time, int framePerSec){
        return (int) (time / (1000 / framePerSec));
    }

    public void share(String shareType) {
        if (ensureLoggedIn()) return;
        // Asks for both storage permissions under request code 0xff00; the callback carries
        // shareType so sharing can continue once the result arrives.
        requestPermissions(0xff00, new StoragePermissionCallback(this, shareType), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void clipTime(View view) {

        TimeClipDialog dialog = new TimeClipDialog();
        Bundle arg = new Bundle();
        arg.putLong("duration", duration);
        // The dialog receives the full duration and a 300 ms minimum clip; the preview is paused
        // while the dialog is open.
        arg.putLong("clip_min_duration", 300);
        dialog.setArguments(arg);
        if (mediaPlayer != null){
            mediaPlayer.pause();
        }
        showDialog(dialog);
    }

    private void updateTimeText(long startTime, long endTime){
        // Shows seconds and tenths: 12345 ms gives startSec 12 and (12345 - 12000) / 100 = 3,
        // displayed as 12'3.
        int startSec = (int) (startTime / 1000);
        int startMSec = (int) ((startTime - startSec * 1000) / 100);
        int endSec = (int) (endTime / 1000);
        int endMSec = (int) ((endTime - endSec * 1000) / 100);
        String text = String.format("%d'%d ~ %d'%d", startSec, startMSec, endSec, endMSec);
        timeText.setText(text);
    }

    public void selectScale(View view) {
        int width = view.getWidth();

        // The popup is given the current index and sizes taken from the anchor width; a 120 px
        // anchor gives 360 and 80.
        ScalePopup popup = new ScalePopup(this, scaleIndex, width * 3, width * 2 / 3);
        popup.setListener(new ScaleSelectListener(this));
        popup.showAt(view);
    }

    private void updateScaleText(int index){
        String scale;
        // Any index outside 0 to 3 falls back to 1/1.
        switch (index){
            case 0:
                scale = "1/1";
                break;
            case 1:
                scale = "1/2";
                break;
            case 2:
                scale = "1/4";
                break;
            case 3:
                scale = "1/8";
                break;
            default:
                scale = "1/1";
                break;
        }
        scaleText.setText(scale);
    }

    public void selectQuality(View view) {
        int width = view.getWidth();

        QualityPopup popup = new QualityPopup(this, qualityIndex, width * 5 / 2, width * 2 / 3);
        popup.setListener(new QualitySelectListener(this));
        popup.showAt(view);
    }

    private void updateQualityText(int index){
        int quality;
        // Any index outside 0 to 2 falls back to normal; setText(int) resolves the string
        // resource.
        switch (index){
            case 0:
                quality = StringRes.qn_quality_high;
                break;
            case 1:
                quality = StringRes.qn_quality_normal;
                break;
            case 2:
                quality = StringRes.qn_quality_low;
                break;
            default:
                quality = StringRes.qn_quality_normal;
                break;
        }
        qualityText.setText(quality);
    }

    /**
     * Returns true when the user is not logged in, after routing to the login screen, so callers
     * can write if (ensureLoggedIn()) return.
     */
    private boolean ensureLoggedIn(){
        if (!getUserService().isLoggedIn()){
            getRouter().routeTo(this, "Login", new Bundle());
            return true;
        }
        return false;
    }
}
