/*
 * Hosts the video-compose screen, where four layout fragments (front/back, left/right, up/down,
 * quarter) share one list of VideoItem clips held in videos. Switching layouts trims that list to
 * the new fragment's column count. Clips come from two sources: a path in the starting intent,
 * which SingleVideoLoadTask loads, or the inherited media picker, which LocalVideoLoadTask loads.
 * The package's callback classes write the results back into videos and push them to
 * currentFragment. complete hands composition to currentFragment. The public dialog, progress,
 * joiner, editer and openEditor methods expose composeDialog, the lazily built SDK objects and the
 * route to the editor.
 */
package com.xh.library.tx.compose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.compose.task.LocalVideoLoadTask;
import com.xh.library.tx.compose.task.LoadCallback;
import com.xh.library.tx.compose.task.SingleVideoCallback;
import com.xh.library.tx.compose.task.SingleVideoLoadTask;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.library.tx.compose.fragment.ComposeFragment;
import com.xh.library.tx.compose.fragment.FrontBackFragment;
import com.xh.library.tx.compose.fragment.LeftRightFragment;
import com.xh.library.tx.compose.fragment.QuarterFragment;
import com.xh.library.tx.compose.fragment.UpDownFragment;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 组合界面
 */
public class ComposeActivity extends MediaSelectActivity {
    @Override
    protected void onSelectVideoCancel() {

    }

    /**
     * Both load callbacks show this while a clip is probed, and cancelling it stops the pending
     * load tasks through LoadCancelListener.
     */
    XProgressDialog loadingDialog;
    /**
     * Kept apart from loadingDialog because it reports composition progress, and cancelling it
     * stops editer, joiner and the current fragment through JoinCancelListener.
     */
    private XProgressDialog composeDialog;

    /**
     * Kept so LoadCancelListener can cancel them; the callbacks reset these fields to null once a
     * result is delivered.
     */
    SingleVideoLoadTask singleLoadTask;
    LocalVideoLoadTask loadTask;
    /**
     * getJoiner and initEditer build these lazily and JoinCancelListener reads them directly, so
     * both stay null until first use.
     */
    TXVideoJoiner joiner;
    TXVideoEditer editer;

    private ComposeFragment frontBackFragment;
    private ComposeFragment leftRightFragment;
    private ComposeFragment upDownFragment;
    private ComposeFragment quarterFragment;
    /**
     * Only switchFragment assigns this, yet updateButtons, removeVideo, selectVideo, complete and
     * the callbacks all dereference it.
     */
    ComposeFragment currentFragment;

    private View frontBackButton;
    private View leftRightButton;
    private View upDownButton;
    private View quarterButton;
    private View addButton;
    private View composeButton;

    /**
     * A shared live list: the callbacks and setVideos change it in place, and getVideos hands out
     * this same instance rather than a copy.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();

    /**
     * The load tasks hold their callbacks only through WeakReference, so these fields keep the
     * strong references that stop the callbacks from being collected while the activity exists.
     */
    private SingleVideoCallback singleCallback = new SingleLoadCallback(this);
    private LoadCallback multiCallback = new MultiLoadCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutResources.qactivity_compose);

        frontBackFragment = new FrontBackFragment();
        leftRightFragment = new LeftRightFragment();
        upDownFragment = new UpDownFragment();
        quarterFragment = new QuarterFragment();

        frontBackButton = findViewById(ViewIds.ll_compose_fb);
        leftRightButton = findViewById(ViewIds.ll_compose_lr);
        upDownButton = findViewById(ViewIds.ll_compose_ud);
        quarterButton = findViewById(ViewIds.ll_compose_quarter);
        addButton = findViewById(ViewIds.iv_compose_add);
        composeButton = findViewById(ViewIds.tv_compose);

        // A simulated click on the front/back button. It is the only step in onCreate that can
        // lead to switchFragment, so currentFragment stays null until this button's click handler
        // runs.
        frontBackButton.performClick();

        composeDialog = new XProgressDialog();
        composeDialog.setOnCancelListener(new JoinCancelListener(this));

        loadingDialog = new XProgressDialog();
        loadingDialog.setProgressStyle(0);
        loadingDialog.setOnCancelListener(new LoadCancelListener(this));

        // openEditor writes the same "Video_Path" key when it routes on. When the key is absent or
        // empty, the screen starts with no clips.
        String videoPath = getIntent().getStringExtra("Video_Path");
        if (!TextUtils.isEmpty(videoPath)) {
            singleLoadTask = new SingleVideoLoadTask(singleCallback);
            singleLoadTask.execute(new String[]{videoPath});
        }
    }

    public TXVideoJoiner getJoiner() {
        if (joiner == null) {
            joiner = new TXVideoJoiner(this);
        }
        return joiner;
    }

    /**
     * The first call creates the editer and binds its preview to a FrameLayout made just for this
     * call. Later calls only swap the path and keep that preview. After releaseEditer sets the
     * field to null, the next call builds a new editer.
     */
    public TXVideoEditer initEditer(String videoPath) {
        if (editer == null) {
            editer = new TXVideoEditer(this);
            editer.setVideoPath(videoPath);

            TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
            param.renderMode = 2;
            param.videoView = new FrameLayout(this);
            editer.initWithPreview(param);
        } else {
            editer.setVideoPath(videoPath);
        }
        return editer;
    }

    /**
     * Clicking the layout that is already active returns early, so the fragment is not replaced
     * and the clip list is not trimmed again; the other three compose handlers follow the same
     * pattern.
     */
    public void composeFB(View view) {
        if (view.isActivated()) {
            return;
        }
        resetComposeButtons();
        view.setActivated(true);

        switchFragment(frontBackFragment);
    }

    public void composeLR(View view) {
        if (view.isActivated()) {
            return;
        }
        resetComposeButtons();
        view.setActivated(true);

        switchFragment(leftRightFragment);
    }

    public void composeUD(View view) {
        if (view.isActivated()) {
            return;
        }
        resetComposeButtons();
        view.setActivated(true);

        switchFragment(upDownFragment);
    }


    public void composeQuarter(View view) {
        if (view.isActivated()) {
            return;
        }
        resetComposeButtons();
        view.setActivated(true);

        switchFragment(quarterFragment);
    }

    private void resetComposeButtons() {
        frontBackButton.setActivated(false);
        leftRightButton.setActivated(false);
        upDownButton.setActivated(false);
        quarterButton.setActivated(false);
    }

    /**
     * Trims from the end until the list fits the new layout: with four clips and a column count of
     * 2, the last two are removed and clips 0 and 1 stay. The buttons are refreshed before the
     * replace transaction so they match the trimmed count.
     */
    private void switchFragment(ComposeFragment fragment) {
        currentFragment = fragment;

        int columnCount = currentFragment.getColumnCount();
        if (videos.size() > columnCount) {
            while (videos.size() > columnCount) {
                videos.remove(videos.size() - 1);
            }
        }

        updateButtons(videos.size());
        getFragmentManager().beginTransaction()
                .replace(ViewIds.fl_compose, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> selectedList) {
        // Once MultiLoadCallback.onLoaded runs, whatever the picker returned replaces the whole
        // clip list instead of being appended to it.
        loadTask = new LocalVideoLoadTask(multiCallback);
        loadTask.execute(selectedList.toArray(new LocalVideo[selectedList.size()]));
    }

    @Override
    protected void onSelectVideoFail() {
        ToastUtils.show(this, StringResourceIds.qn_error_select_video);
    }

    /**
     * VideoItem does not override equals, so this removes that exact instance. An item that is not
     * in the list leaves it unchanged, but the fragment and buttons are still refreshed.
     */
    public void removeVideo(VideoItem item) {
        videos.remove(item);

        currentFragment.setClips(videos);

        updateButtons(videos.size());
    }

    /**
     * Clears the list before copying, so passing the list from getVideos empties it; neither the
     * fragment nor the buttons are refreshed here.
     */
    public void setVideos(List<VideoItem> items) {
        videos.clear();
        videos.addAll(items);
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }


    /**
     * The add button shows while there is room for more clips, and compose is enabled once the
     * count reaches the layout type. With a column count of 4, add stays visible at 3 clips and
     * hides at 4.
     */
    void updateButtons(int size) {
        int columnCount = currentFragment.getColumnCount();
        addButton.setVisibility(size < columnCount ? View.VISIBLE : View.GONE);

        int layoutType = currentFragment.getLayoutType();
        composeButton.setEnabled(size >= layoutType);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseEditer();
    }

    private void releaseEditer() {
        if (editer != null) {
            editer.release();
            editer = null;
        }
    }

    public void clickHelp(View view) {
        showTip(getString(StringResourceIds.tx_help_compose), 16);
    }

    /**
     * Passes the current layout's column count and the LocalVideo of every held clip, in list
     * order, to the inherited selectVideo overload.
     */
    public void selectVideo(View view) {
        int columnCount = currentFragment.getColumnCount();

        ArrayList<LocalVideo> list = new ArrayList<>();
        for (VideoItem item : videos) {
            list.add(item.video);
        }
        selectVideo(columnCount, list);
    }

    public void complete(View view) {
        currentFragment.startCompose();
    }

    /**
     * Drives composeDialog, not loadingDialog. Hiding checks hasShow first, so a dialog that was
     * never shown is not dismissed.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            composeDialog.show(getFragmentManager());
        } else {
            if (composeDialog.hasShow()) {
                composeDialog.dismissAllowingStateLoss();
            }
        }
    }

    public void setLoadingMessage(CharSequence message) {
        composeDialog.setMessage(message);
    }

    /**
     * Expects a fraction and truncates after scaling, so 0.456 becomes 45 and 1.0 becomes 100.
     */
    public void setProgress(float progress) {
        composeDialog.setProgress((int) (progress * 100));
    }

    /**
     * Releases the editer first so the next initEditer starts fresh. The output path goes out
     * under the same "Video_Path" key that onCreate reads.
     */
    public void openEditor(File videoFile) {
        releaseEditer();

        Bundle bundle = new Bundle();
        bundle.putString("action", "Edit");
        bundle.putString("Video_Path", videoFile.getAbsolutePath());
        getRouter().routeTo(this, "Video", bundle);
        Logger.log("ComposeActivity", "[Join Video] " + videoFile.getAbsolutePath());
    }
}
