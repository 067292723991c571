/*
 * Robolectric tests of the editor's filter, speed and text-sticker path, then saving, logging in
 * and publishing to a stub server. editAndSave drives the whole edit from the home screen and
 * returns Release with the saved video. logIn publishes while logged out, follows the redirect to
 * Login and waits until Release is on top again; EditFeaturesTest also uses it. The publishing
 * tests start the server after the save, then check the server's records, the Hot list and the
 * works list, or the upload error shown when a step fails.
 */
package com.xh.library.tx.edit;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.Studio;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.release.ReleaseActivity;
import com.xh.library.layout.StringResourceIds;
import com.xh.show.R;
import com.xh.service.database.MediaInfo;
import com.xh.show.base.MainActivity;
import com.xh.show.wxapi.LoginActivity;
import com.xh.stub.server.StubServer;
import com.xh.widget.load.LoadAdapter;
import com.xh.stub.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit (filter, speed, subtitle), save, Release and publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditReleaseTest {
    /** The QQ stand-in's openid for the app's QQ app id. */
    private static final String QQ_USER = "3CF728C29BB52562DCEABFB065F341B7";

    /**
     * Idles so that the dialog's fragment transaction has run; an unknown tag fails here with a
     * null.
     */
    private static View dialog(Activity activity, String tag) {
        AppHost.idle(200);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void touch(View view, int action) {
        // Event at (1, 1), with the down time and the event time both now.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** The Hot tab's edit button on a 4 s gallery video; a filter, a fast speed range and a subtitle; saved. */
    static ReleaseActivity editAndSave() {
        Activity home = Studio.home();
        String source = Studio.video(4000, 540, 960);
        // The video was made just before, so the picker's item 0 is this video.
        home.findViewById(R.id.ll_hot_top_edit).performClick();
        AppHost.follow(500);
        VideoEditActivity edit = (VideoEditActivity) Studio.pick(0);

        edit.filter(null);
        // The right arrow moves on to the next filter, so the confirmed index is 1.
        edit.findViewById(ViewIds.iv_ve_filter_right).performClick();
        edit.findViewById(ViewIds.tv_ve_filter_confirm).performClick();
        assertEquals(1, edit.pendingFilterIndex);

        edit.timeEffect(null);
        dialog(edit, "TimeEffectDialog").findViewById(ViewIds.layout_te_speed).performClick();
        View speed = dialog(edit, "TESpeedDialog");
        View fast = speed.findViewById(ViewIds.ctv_te_speed_fast);
        // Holds the fast button for 1500 ms to record a sped-up range.
        touch(fast, MotionEvent.ACTION_DOWN);
        AppHost.idle(1500);
        touch(fast, MotionEvent.ACTION_UP);
        speed.findViewById(ViewIds.tv_te_speed_confirm).performClick();
        // The top of undoSpeeds is the range just recorded.
        TXVideoEditConstants.TXSpeed range = edit.timeEditState.undoSpeeds.peek();
        assertTrue(range.endTime - range.startTime >= 500);

        edit.stickerText((View) null);
        View text = dialog(edit, "StickerTextDialog");
        ((EditText) text.findViewById(ViewIds.et_qdg_sticker_text)).setText("你好");
        text.findViewById(ViewIds.tv_qdg_sticker_text_confirm).performClick();
        assertEquals(1, edit.stickerTexts.size());

        edit.save(null);
        ReleaseActivity release = Studio.until(ReleaseActivity.class);
        String out = release.getIntent().getStringExtra("Video_Path");
        // The edits make the output a new file rather than the source.
        assertNotEquals(source, out);
        // The formula expects the fast range to take half its length. A 1200 ms range, for
        // example, gives 4000 − 600 = 3400 ms, using integer division.
        assertEquals(4000 - (range.endTime - range.startTime) / 2, VideoUtil.getVideoInfo(out).duration);
        // Returns with Release still on top, so callers can go on to publish.
        return release;
    }

    @Test
    public void editedVideoSavesWithTheSpeedChangeAndOpensRelease() {
        // All the checks are inside editAndSave.
        editAndSave();
    }

    /** Publishing logged out opens Login; the QQ button there logs in and Release is back on top. */
    static void logIn(ReleaseActivity release) {
        // Publishing while logged out has to redirect to Login.
        release.release(null);
        Activity login = AppHost.follow(500);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // The redirect also shows the need-login toast.
        assertEquals(release.getString(StringResourceIds.tx_error_need_login), ShadowToast.getTextOfLatestToast());
        ((LoginActivity) login).qqLogin(null);
        // Waits up to 50 × 200 ms for Release to be on top again.
        for (int i = 0; i < 50 && AppHost.top() != release; i++) {
            AppHost.follow(200);
        }
        assertTrue(release.getUserService().isLoggedIn());
    }

    /** After the login, the published video is on the server (file and entry), heads the Hot list and the user's works. */
    @Test
    public void publishingUploadsTheVideoAfterLogin() throws Exception {
        ReleaseActivity release = editAndSave();
        // The stub server is started after the save.
        StubServer server = AppHost.startServer();
        logIn(release);
        release.release(null);
        AppHost.idle(100);
        // A logged-in release without a title only shows the no-title toast.
        assertEquals(release.getString(StringResourceIds.qn_error_no_title), ShadowToast.getTextOfLatestToast());

        ((EditText) release.findViewById(ViewIds.et_release_title)).setText("我的作品");
        // publishing cancelled from its progress dialog starts again
        release.release(null);
        // Runs the pending transaction so that the progress dialog exists before getLatestDialog.
        release.getFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().cancel();
        AppHost.idle(100);
        release.release(null);
        // Waits up to 50 × 200 ms while the release button is still visible.
        for (int i = 0; i < 50 && release.findViewById(ViewIds.rl_release_release).getVisibility() == View.VISIBLE; i++) {
            AppHost.follow(200);
        }
        JSONObject video = server.videos().getJSONObject(0);
        assertEquals("我的作品", video.getString("title"));
        // The uploader is the QQ_USER openid.
        assertEquals(QQ_USER, video.getString("userNo"));
        byte[] sent = Files.readAllBytes(new File(release.getIntent().getStringExtra("Video_Path")).toPath());
        try (InputStream in = new URL(video.getString("fileUrl")).openStream()) {
            // The bytes downloaded from fileUrl must equal the local file that was published.
            assertArrayEquals(sent, in.readAllBytes());
        }

        // "finish" goes Home: the video heads the Hot list and the user's works
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cd_btn_right).performClick();
        MainActivity main = Studio.until(MainActivity.class);
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.rv_hot);
        assertEquals(video.getString("id"), firstItem(main, hot).id);
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(2).getCustomView().performClick();
        AppHost.follow(300);
        ViewGroup worksPage = (ViewGroup) ((ViewPager) main.findViewById(R.id.vp_user)).getChildAt(0);
        // The works list is the last child of the pager's first page.
        RecyclerView works = (RecyclerView) worksPage.getChildAt(worksPage.getChildCount() - 1);
        assertEquals(video.getString("id"), firstItem(main, works).id);
    }

    /** The video the list's first item opens in Preview, once the list has items. */
    private static MediaInfo firstItem(Activity main, RecyclerView list) {
        // Waits up to 50 × 200 ms for data, then binds the first holder by hand and clicks it.
        LoadAdapter adapter = (LoadAdapter) list.getAdapter();
        for (int i = 0; i < 50 && adapter.getDataItemCount() == 0; i++) {
            AppHost.follow(200);
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Drops the click's plain start, so that the next read returns the start made for a
        // result.
        shadowOf(main).getNextStartedActivity(); // not followed: Preview is not opened
        // That start's Media_Info extra names the video the item opens.
        return shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra("Media_Info");
    }

    /** A refused upload preparation or a file that can't be sent shows the upload error; Release stays. */
    @Test
    public void failedUploadShowsTheError() throws Exception {
        ReleaseActivity release = editAndSave();
        StubServer server = AppHost.startServer();
        logIn(release);
        ((EditText) release.findViewById(ViewIds.et_release_title)).setText("标题");
        String error = release.getString(StringResourceIds.qn_error_upload);

        // The count taken before the failure, to show that nothing was added.
        int videos = server.videos().length();
        // The prepare-upload route answers with the error "busy".
        server.setError("videoImg/qnPrepareUpload.htm", "busy");
        release.release(null);
        // Polls until the upload error toast appears or 50 tries run out.
        for (int i = 0; i < 50 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.follow(200);
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(videos, server.videos().length());

        // Passing null clears the error, so the second failure comes only from the missing file.
        server.setError("videoImg/qnPrepareUpload.htm", null);
        // Resets the toasts so the second wait cannot match the first toast.
        ShadowToast.reset();
        // Deleting the saved output leaves nothing to send.
        assertTrue(new File(release.getIntent().getStringExtra("Video_Path")).delete());
        release.release(null);
        for (int i = 0; i < 50 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.follow(200);
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(release, AppHost.top());
        // Release keeps its release button visible, so publishing can be tried again.
        assertEquals(View.VISIBLE, release.findViewById(ViewIds.rl_release_release).getVisibility());
    }
}
