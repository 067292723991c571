/*
 * Exercises the settings screen against a fresh stub server: feedback checks and posting,
 * contacting support through QQ, the update check, clearing the cache and opening the screens
 * linked from settings. Every test reaches settings through openSettings. That helper goes home,
 * opens the user tab and logs in with QQ when a login screen appears, so each test runs logged in.
 * Dialogs are found among the activity's fragments by type, views by their visible text, and
 * toasts by reading the latest one after the looper has run.
 */
package com.xh.show.setting;

import android.app.Activity;
import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.show.R;
import com.xh.show.base.update.UpdateTest;
import com.xh.show.XApplication;
import com.xh.show.setting.dialog.ContactInfoDialog;
import com.xh.show.setting.dialog.FeedbackDialog;
import com.xh.show.user.vip.VipActivity;
import com.xh.show.wxapi.WXPayEntryActivity;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;
import com.xh.widget.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingTest {

    /**
     * Clicks the first view, in tree order, whose text contains the string, ignoring case. With
     * several matches only the first is clicked. With none, get(0) throws
     * IndexOutOfBoundsException.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** From the app's start: the user tab asks to log in (QQ), then its setting button opens Settings. */
    static SettingActivity openSettings() {
        Activity main = AppHost.launchHome();
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(2).getCustomView().performClick();
        Activity login = AppHost.follow(500);
        // follow returns the top activity. If that is still main, the user was already logged in
        // and no login screen opened.
        if (login != main) { // logged out: the tab asks to log in
            click(login, "QQ登录");
            // 1.5 s lets the QQ login round trip finish before the settings button on main is
            // clicked.
            AppHost.follow(1500);
        }
        main.findViewById(R.id.iv_user_setting).performClick();
        return (SettingActivity) AppHost.follow(500);
    }

    /**
     * Returns the first fragment of the given type in the framework fragment manager, or null.
     * Dialog fragments are found this way without knowing their tag.
     */
    static <T> T dialog(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Toasts appear only after the looper runs, so it idles first. If no new toast appears, the
     * previous toast's text is returned again, or null if there has been none.
     */
    static String toastAfter(long ms) {
        AppHost.idle(ms);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackPostsAndEmptyOrShortIsRefused() {
        StubServer server = AppHost.startServer();
        SettingActivity settings = openSettings();
        click(settings, "意见反馈");
        AppHost.idle(100);
        FeedbackDialog dialog = dialog(settings, FeedbackDialog.class);
        EditText input = dialog.getView().findViewById(R.id.et_feedback);
        View submit = dialog.getView().findViewById(R.id.tv_fb_confirm);

        submit.performClick();
        // An empty input must be refused with the empty message.
        assertEquals(settings.getString(R.string.setting_feedback_empty), toastAfter(50));
        input.setText("good app"); // counted are Chinese characters: none
        submit.performClick();
        // The refusal message must be formatted with 5 as the minimum.
        assertEquals(settings.getString(R.string.setting_feedback_sort, 5), toastAfter(50));
        // These are five Chinese characters, which meets the minimum of 5, so this text is posted.
        input.setText("视频很好看");
        submit.performClick();
        // The post goes over HTTP to the stub server, so wall time must pass as well as looper
        // time. The loop polls up to 50 × 200 ms, about 10 s, and stops once feedback arrives.
        for (int i = 0; i < 50 && server.feedback().isEmpty(); i++) {
            AppHost.idle(200);
        }
        // Exactly one entry is expected: neither refused attempt may have reached the server.
        assertEquals(Collections.singletonList("视频很好看"), server.feedback());
        assertEquals(settings.getString(R.string.setting_feedback_success), toastAfter(100));
    }

    /** Contact us → confirm opens QQ's launch screen; with QQ removed from the device it says so, and QQ login is refused. */
    @Test
    public void contactUsOpensQqAndWithoutQqSaysItIsMissing() {
        AppHost.startServer();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_setting_contact).performClick();
        AppHost.idle(100);
        dialog(settings, ContactInfoDialog.class).getView().findViewById(R.id.tv_cid_confirm).performClick();
        Intent qq = shadowOf(settings).getNextStartedActivity();
        // Confirming must open QQ's launcher activity, which AppHost.launch installs on each
        // launch.
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        assertTrue(qq.hasCategory(Intent.CATEGORY_LAUNCHER));

        // With the package removed, confirming must toast the missing-QQ message and start no
        // activity.
        shadowOf(settings.getPackageManager()).removePackage("com.tencent.mobileqq");
        settings.findViewById(R.id.tv_setting_contact).performClick();
        AppHost.idle(100);
        dialog(settings, ContactInfoDialog.class).getView().findViewById(R.id.tv_cid_confirm).performClick();
        assertEquals(settings.getString(R.string.auth_error_no_qq), toastAfter(50));
        assertNull(shadowOf(settings).getNextStartedActivity());

        // switch account (user settings) logs out and opens Login, where QQ is refused
        settings.onBackPressed();
        Activity main = AppHost.follow(300);
        main.findViewById(R.id.iv_user_header).performClick();
        click(AppHost.follow(300), "切换账号");
        Activity login = AppHost.follow(300);
        click(login, "QQ登录");
        assertEquals(settings.getString(R.string.auth_error_no_qq), toastAfter(100));
        // The user stays logged out, and follow still returns Login because the refused QQ login
        // opened nothing.
        assertFalse(((XApplication) login.getApplication()).getUserService().isLoggedIn());
        assertEquals(login, AppHost.follow(300));
    }

    @Test
    public void checkUpdateOffersOnlyANewerVersion() {
        StubServer server = AppHost.startServer();
        UpdateTest.serveBinds();
        SettingActivity settings = openSettings();
        click(settings, "检查更新");
        // With the server's initial version, the check must toast that there is no update.
        assertEquals(settings.getString(R.string.app_no_update), toastAfter(2000));

        // Version 31 must count as newer than the app, so the check now shows a CustomDialog
        // instead of a toast.
        server.setLatestVersion(31);
        UpdateTest.serveBinds();
        // launchHome clears AppHost's started list and launches anew, so this is a fresh
        // SettingActivity.
        settings = openSettings();
        click(settings, "检查更新");
        AppHost.idle(2000);
        CustomDialog offer = dialog(settings, CustomDialog.class);
        assertNotNull(offer);
    }

    @Test
    public void clearCacheDeletesFilesOlderThanAMinute() throws Exception {
        AppHost.startServer();
        SettingActivity settings = openSettings();
        File cache = FileUtil.getCacheDir(settings);
        // Two files, one in the record cache and one in the image cache, are aged below. The edit
        // file keeps its creation time.
        File old = new File(cache, CacheKeys.recordCacheKey + "/a/old.mp4");
        File image = new File(cache, CacheKeys.imageCacheKey + "/old.png");
        File fresh = new File(cache, CacheKeys.editStorageKey + "/fresh.mp4");
        for (File file : Arrays.asList(old, image, fresh)) {
            file.getParentFile().mkdirs();
            // createNewFile returns false for an existing file, so a file left over from an
            // earlier run fails here.
            assertTrue(file.createNewFile());
        }
        // 120000 ms is two minutes, older than the one-minute limit. fresh.mp4 stays within the
        // limit.
        old.setLastModified(System.currentTimeMillis() - 120000);
        image.setLastModified(System.currentTimeMillis() - 120000);
        click(settings, "清除缓存");
        assertEquals(settings.getString(R.string.setting_clear_cache_success), toastAfter(1000));
        assertFalse(old.exists());
        assertFalse(image.exists());
        assertTrue(fresh.exists()); // a file of the last minute may still be in use
    }

    @Test
    public void screensNothingStartsOpenWhenStarted() {
        AppHost.startServer();
        SettingActivity settings = openSettings(); // logged in: Invitation needs a user
        for (Class<?> screen : Arrays.asList(AboutUsActivity.class, InvitationActivity.class, VipActivity.class,
                WXPayEntryActivity.class)) {
            // Each screen is started directly with settings as caller. Request code -1 means
            // AppHost delivers no result back, and follow is not called, so nothing the screen
            // starts is opened.
            Activity activity = AppHost.start(new Intent(settings, screen), settings, -1);
            AppHost.idle(200);
            assertFalse(screen.getName(), activity.isFinishing());
        }
        // The four screens are the last four entries of started, in list order, so size minus 4 is
        // AboutUsActivity. Its version line must read 2.1.0.
        assertEquals(settings.getString(R.string.setting_app_version, "2.1.0"),
                ((TextView) AppHost.started.get(AppHost.started.size() - 4).get().findViewById(R.id.tv_about_us_version)).getText().toString());
    }
}
