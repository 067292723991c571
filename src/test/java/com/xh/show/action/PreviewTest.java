/*
 * Exercises the video preview screen reached from the home Hot list. openFirstHot taps the first
 * Hot item, runs the SurfaceView callbacks by hand and returns the PreviewActivity, whose player,
 * mediaInfo and likeIcon fields the tests read directly. loginFrom has to run before any action
 * that needs a user, because the first praise click is spent going through Login. Each test polls
 * in 100–200 ms steps and then compares the screen with the StubServer's JSON. The static helpers
 * bind, click, loginFrom and grantRequested are shared, and AudioPickerTest uses bind as well.
 */
package com.xh.show.action;

import android.app.Activity;
import java.io.InputStream;
import android.provider.MediaStore;
import android.database.Cursor;
import android.content.ContentUris;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.ugc.TXVideoInfoReader;
import com.xh.service.database.MediaInfo;
import com.xh.service.database.MediaInfoDao;
import com.xh.service.media.ExtendedMediaPlayer;
import com.xh.show.action.dialog.CommentDialog;
import com.xh.show.action.dialog.ShareDialog;
import com.xh.show.action.dialog.ToCreateDialog;
import com.xh.library.tx.transform.clip.VideoTransformActivity;
import com.xh.widget.load.LoadAdapter;
import com.xh.service.user.UserService;
import com.xh.show.R;
import com.xh.show.XApplication;
import com.xh.show.wxapi.LoginActivity;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preview (play, praise, comments, share/save). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PreviewTest {

    /** The device's media framework: any source plays, 15 s long. */
    @Before
    public void mediaFramework() {
        // Every source reports 15000 ms and takes 10 ms to prepare. The tests here check whether
        // the player is playing, not how long it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 10));
    }

    /** Launches the app and taps the first Hot item; returns the Preview it opens. */
    static PreviewActivity openFirstHot() {
        Activity main = AppHost.launchHome();
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.rv_hot);
        // This waits up to 50 × 100 ms for the Hot list to lay out a child, because the click
        // below needs getChildAt(0) to exist.
        for (int i = 0; i < 50 && hot.getChildCount() == 0; i++) {
            AppHost.idle(100);
        }
        hot.getChildAt(0).performClick();
        PreviewActivity preview = (PreviewActivity) AppHost.follow(500);
        // the window shows: the system creates the SurfaceView's surface
        SurfaceView surface = (SurfaceView) preview.findViewById(R.id.preview);
        // The callbacks the preview registered on the fake holder receive surfaceCreated by hand,
        // as they would when the window is shown. follow(300) then gives playback time to start.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.follow(300);
        return preview;
    }

    @Test
    public void hotItemPlaysAndPraiseCountsAfterLogin() throws Exception {
        StubServer server = AppHost.startServer();
        JSONObject first = server.videos().getJSONObject(0);
        PreviewActivity preview = openFirstHot();
        // The first Hot item must be the first server video: both its id and the URL the player
        // opened have to match that video.
        assertEquals(first.getString("id"), preview.mediaInfo.id);
        assertNotNull(preview.player);
        assertEquals(first.getString("fileUrl"), ((ExtendedMediaPlayer) preview.player).getPath());
        assertTrue(preview.player.isPlaying());

        // logged out: praise opens Login first
        loginFrom(preview);
        // The user is now logged in, so this click performs the praise. before is read from the
        // JSON that was taken before any praise.
        click(preview, "赞");
        int before = first.getInt("praiseCount");
        // likeIcon turns selected once the praise succeeds. After that, both the server count and
        // the label must read before + 1; for example 12 becomes 13.
        for (int i = 0; i < 50 && !preview.likeIcon.isSelected(); i++) {
            AppHost.follow(100);
        }
        assertEquals(before + 1, server.videos().getJSONObject(0).getInt("praiseCount"));
        assertEquals(String.valueOf(before + 1), ((TextView) preview.findViewById(R.id.tv_preview_like)).getText().toString());
    }

    @Test
    public void commentPostedIsListedAndDeleted() throws Exception {
        StubServer server = AppHost.startServer();
        PreviewActivity preview = openFirstHot();
        loginFrom(preview);
        String id = preview.mediaInfo.id;
        click(preview, "评论");
        AppHost.follow(300);
        // The comment dialog is found by its fragment tag, and its list loads this video's
        // comments asynchronously.
        CommentDialog dialog = (CommentDialog) preview.getFragmentManager().findFragmentByTag("CommentDialog");
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.lrv_comment);
        LoadAdapter adapter = (LoadAdapter) list.getAdapter();
        int seeded = server.comments(id).length();
        // This waits until the adapter holds as many comments as the server had for this id, about
        // 5 s at most.
        for (int i = 0; i < 50 && adapter.getDataItemCount() < seeded; i++) {
            AppHost.follow(100);
        }
        assertEquals(seeded, adapter.getDataItemCount());

        // empty text: the button stays off; typed text turns it on
        EditText input = (EditText) dialog.getView().findViewById(R.id.et_comment);
        View submit = dialog.getView().findViewById(R.id.tv_comment_comment);
        // The submit button is disabled while the input is empty and becomes enabled as soon as
        // text is typed.
        assertFalse(submit.isEnabled());
        input.setText("拍得不错");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The loop ends once the adapter grows past the seeded count. The server stores the new
        // comment at index 0, newest first.
        for (int i = 0; i < 50 && adapter.getDataItemCount() == seeded; i++) {
            AppHost.follow(100);
        }
        assertEquals(seeded + 1, server.comments(id).length());
        assertEquals("拍得不错", server.comments(id).getJSONObject(0).getString("content"));
        assertEquals(seeded + 1, adapter.getDataItemCount());
        // A successful post clears the input, which disables the button again.
        assertEquals("", input.getText().toString());
        assertFalse(submit.isEnabled());

        // the own (newest) comment shows its delete button; others' don't
        RecyclerView.ViewHolder own = bind(list, 0), other = bind(list, 1);
        // Position 0 is the comment the logged-in user just posted and position 1 is a seeded one.
        // Only the user's own row shows the delete icon.
        assertEquals(View.GONE, other.itemView.findViewById(R.id.iv_comment_delete).getVisibility());
        View delete = own.itemView.findViewById(R.id.iv_comment_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // This waits for the list to shrink back to the seeded count after the delete request.
        for (int i = 0; i < 50 && adapter.getDataItemCount() > seeded; i++) {
            AppHost.follow(100);
        }
        assertEquals(seeded, server.comments(id).length());
        assertEquals(seeded, adapter.getDataItemCount());

        // blank text passes the button but the server refuses it: the code's message, nothing listed
        input.setText("   ");
        // Three spaces count as non-empty, so the button is enabled. The server rejects them, the
        // preview shows action_comment_fail as a toast, and the server's list keeps its size.
        submit.performClick();
        AppHost.follow(1000);
        assertEquals(preview.getString(R.string.action_comment_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, server.comments(id).length());
    }

    @Test
    public void shareSavesTheVideoLocallyFirst() throws Exception {
        StubServer server = AppHost.startServer();
        PreviewActivity preview = openFirstHot();
        JSONObject video = server.videos().getJSONObject(0);
        loginFrom(preview);
        click(preview, "分享");
        // This answers the permission request that the share click made, so sharing can continue.
        grantRequested(preview);
        ShareDialog share = (ShareDialog) preview.getFragmentManager().findFragmentByTag(ShareDialog.class.getSimpleName());
        // ll_share_more makes the preview save the video locally and record it in MediaInfoDao
        // before handing it on.
        share.getDialog().findViewById(R.id.ll_share_more).performClick();
        MediaInfo saved = null;
        // The database is polled by the server's fileName until the saved record appears, about 5
        // s at most.
        for (int i = 0; i < 50 && saved == null; i++) {
            AppHost.follow(100);
            saved = MediaInfoDao.getInstance(preview).findByPathOrName("", video.getString("fileName"));
        }
        grantRequested(preview); // then handed to other apps through the media library
        assertNotNull(saved);
        // The video must also be in the MediaStore video table, and reading its content URI must
        // return exactly as many bytes as the saved file holds.
        Cursor row = preview.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns._ID}, null, null, null);
        assertTrue(row.moveToFirst());
        try (InputStream in = preview.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0)))) {
            assertEquals(new File(saved.path).length(), readAll(in));
        }
        assertEquals(video.getString("id"), saved.id);
        assertTrue(new File(saved.path).exists());
        assertEquals(saved.path, preview.mediaInfo.path);
        // The server gives the duration in seconds and the reader gives it in ms, so a duration of
        // 12 has to read as 12000.
        assertEquals(video.getInt("duration") * 1000L,
                TXVideoInfoReader.getInstance().getVideoFileInfo(saved.path).duration);
    }

    /** To-create → Transform on this video: it is downloaded first, then the Video route opens Transform with the file. */
    @Test
    public void toCreateOpensTheActionOnTheDownloadedVideo() throws Exception {
        StubServer server = AppHost.startServer();
        // Storage permissions are granted up front, so no permission request interrupts the
        // to-create flow.
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        PreviewActivity preview = openFirstHot();
        loginFrom(preview);
        click(preview, "创作");
        AppHost.idle(200);
        View create = ((ToCreateDialog) preview.getFragmentManager().findFragmentByTag("ToCreateDialog")).getView();
        ((CheckBox) create.findViewById(R.id.cb_action_fork_media)).setChecked(true);
        bind((RecyclerView) create.findViewById(R.id.rv_to_create), 2).itemView.performClick();
        // This waits up to 50 × 200 ms (about 10 s) for the download and the route to bring
        // VideoTransformActivity to the top.
        for (int i = 0; i < 50 && !(AppHost.top() instanceof VideoTransformActivity); i++) {
            AppHost.follow(200);
        }
        // The Transform screen receives the downloaded file in the Video_Path extra, which must
        // equal the path the preview stored in its mediaInfo.
        String path = AppHost.top().getIntent().getStringExtra("Video_Path");
        assertEquals(preview.mediaInfo.path, path);
        assertEquals(server.videos().getJSONObject(0).getInt("duration") * 1000L,
                TXVideoInfoReader.getInstance().getVideoFileInfo(path).duration);
    }

    /**
     * Counts the bytes read until end of stream (-1), 8 KB at a time, and discards the content.
     */
    private static long readAll(InputStream in) throws java.io.IOException {
        long total = 0;
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            total += count;
        }
        return total;
    }

    /** Logged out: praise opens Login; QQ login there returns to the Preview. */
    static void loginFrom(PreviewActivity preview) {
        // While logged out, a praise click opens LoginActivity instead of praising.
        click(preview, "赞");
        Activity login = AppHost.follow(300);
        assertTrue(login instanceof LoginActivity);
        click(login, "QQ登录");
        UserService users = ((XApplication) preview.getApplication()).getUserService();
        // The loop waits until the user service reports a login and the preview is back on top.
        // Both must hold, so a login that completes while Login is still on top keeps the loop
        // waiting.
        for (int i = 0; i < 50 && !(users.isLoggedIn() && AppHost.top() == preview); i++) {
            AppHost.follow(100);
        }
        assertEquals(preview, AppHost.top());
    }

    /** The system answers the activity's last permission request as the user allows it. */
    static void grantRequested(Activity activity) {
        // Every permission in the activity's last request is granted to the app. The result is
        // then delivered through Activity's own dispatchRequestPermissionsResult, the path a
        // system answer takes.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(AppHost.app()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[request.requestedPermissions.length]);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        AppHost.follow(300);
    }

    /**
     * Creates and binds a detached holder for one position, without layout or scrolling. Each call
     * returns a new holder that reflects the adapter's current data.
     */
    static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Clicks the first view in the window whose text contains label. If nothing matches, the
     * assertion fails and names the label.
     */
    static void click(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(label, found.isEmpty());
        found.get(0).performClick();
    }
}
