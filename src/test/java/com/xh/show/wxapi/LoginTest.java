/*
 * Drives the app's login flows under Robolectric against a local StubServer: QQ and WeChat login,
 * the User tab's works and praised lists, deleting entries, paging, and switching account from
 * user settings. Each test starts the server and the home activity through AppHost, then taps
 * views by label or id. It polls with AppHost.follow or idle in bounded loops until the server or
 * the lists reach the expected state, and only then asserts. WeChat answers are built by
 * weChatAnswer as Intents aimed at WXEntryActivity, and the server's praised list is read over
 * plain HTTP. Small helpers find views by text, walk the view tree for RecyclerViews and read
 * adapter item counts.
 */
package com.xh.show.wxapi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xh.service.user.UserService;
import com.xh.show.R;
import com.xh.show.XApplication;
import com.xh.show.base.MainActivity;
import com.xh.show.setting.UserSettingActivity;
import com.xh.show.user.UserFragment;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login (QQ, WeChat), the User tab, user settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginTest {
    /** The QQ stand-in's openid for the app's QQ app id; seed.json gives this user video 11 and praised video 1. */
    private static final String QQ_USER = "3CF728C29BB52562DCEABFB065F341B7";

    @Test
    public void qqLoginShowsUserWorksDeletesAndSwitchesAccount() throws Exception {
        StubServer server = AppHost.startServer();
        MainActivity main = (MainActivity) AppHost.launchHome();
        UserService users = ((XApplication) main.getApplication()).getUserService();
        assertFalse(users.isLoggedIn());

        // logged out: the User tab opens Login
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(2).getCustomView().performClick();
        // Tab index 2 is the User tab; while logged out, its click leads to LoginActivity, which
        // follow returns.
        Activity login = AppHost.follow(300);
        assertTrue(login instanceof LoginActivity);

        // QQ login through the stand-in and the server's qqLogin
        click(login, "QQ登录");
        UserFragment user = userFragment(main);
        List<RecyclerView> lists = new ArrayList<>();
        // Each round rebuilds the RecyclerView list, since the lists appear only after login, and
        // stops after at most 100 rounds once both lists (works at index 0, praised at 1) have
        // items and the name is shown; the asserts below then check the state instead of trusting
        // why the loop ended.
        for (int i = 0; i < 100 && (lists.isEmpty() || count(lists, 0) == 0 || count(lists, 1) == 0
                || !"QQ小王".contentEquals(text(user, R.id.tv_user_name))); i++) {
            AppHost.follow(100);
            lists = recyclerViews(user.getView(), new ArrayList<RecyclerView>());
        }
        assertTrue(login.isFinishing());
        assertTrue(users.isLoggedIn());
        assertEquals(QQ_USER, users.getCurrentUser().getAccountId());
        assertEquals(main, AppHost.top());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tl_main)).getSelectedTabPosition());
        assertEquals("QQ小王", text(user, R.id.tv_user_name));
        assertEquals(1, count(lists, 0));   // works: video 11
        assertEquals(1, count(lists, 1));   // praised: video 1

        // session kept: a fresh start of the user service (as the Application does) is logged in again
        UserService restarted = new UserService();
        // A second UserService that reads the stored session in onCreate shows that the login
        // outlives the running instance.
        restarted.onCreate(AppHost.app());
        assertTrue(restarted.isLoggedIn());
        assertEquals(QQ_USER, restarted.getCurrentUser().getAccountId());

        // long-press a work, confirm: the server deletes it
        RecyclerView works = lists.get(0);
        // The works list may not have laid out children yet, so the test waits up to 20 idle
        // rounds before long-pressing its first child.
        for (int i = 0; i < 20 && works.getChildCount() == 0; i++) {
            AppHost.idle(100);
        }
        works.getChildAt(0).performLongClick();
        AppHost.idle(300);
        // The long-press shows a DialogFragment tagged "CustomDialog", whose tv_cd_btn_right view
        // is the confirming button.
        View confirm = ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("CustomDialog"))
                .getDialog().findViewById(R.id.tv_cd_btn_right);
        confirm.performClick();
        // The check reads the server's own video list, not the page, polling at most 50 times
        // until id "11" is gone.
        for (int i = 0; i < 50 && hasVideo(server.videos(), "11"); i++) {
            AppHost.follow(100);
        }
        assertFalse(hasVideo(server.videos(), "11"));

        // the avatar opens the user settings; switch account logs out and opens Login
        user.getView().findViewById(R.id.iv_user_header).performClick();
        Activity setting = AppHost.follow(300);
        assertTrue(setting instanceof UserSettingActivity);
        // The settings nickname row must show the same name the User tab showed.
        assertEquals("QQ小王", ((TextView) setting.findViewById(R.id.ll_setting_nick).findViewById(R.id.tv_uii_content)).getText().toString());
        click(setting, "切换账号");
        Activity again = AppHost.follow(300);
        assertTrue(again instanceof LoginActivity);
        assertFalse(users.isLoggedIn());
        assertTrue(setting.isFinishing());

        // back out of Login: logged out, home is on its first tab
        again.onBackPressed();
        assertEquals(main, AppHost.follow(300));
        // After backing out, home is on ViewPager item 0, not on the User tab at index 2 selected
        // before.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void weChatAnswerLogsInThroughCodeAndCancelStaysLoggedOut() throws Exception {
        StubServer server = AppHost.startServer();
        MainActivity main = (MainActivity) AppHost.launchHome();
        UserService users = ((XApplication) main.getApplication()).getUserService();
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(2).getCustomView().performClick();
        Activity login = AppHost.follow(300);

        // WeChat is not installed on the host: the code's message
        click(login, "微信登录");
        AppHost.idle(100);
        // The Robolectric host has no WeChat app, so tapping WeChat login only raises the
        // auth_error_no_wx toast.
        assertEquals(login.getString(R.string.auth_error_no_wx), ShadowToast.getTextOfLatestToast());

        // the user cancels in WeChat: logged out, the login screen says so and stays
        Activity entry = AppHost.start(weChatAnswer(-2, null), null, -1);
        // errCode -2 is the SDK's user-cancel code; the entry activity must finish on its own
        // while Login stays open.
        AppHost.follow(300);
        assertTrue(entry.isFinishing());
        assertFalse(users.isLoggedIn());
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.auth_error_default), ShadowToast.getTextOfLatestToast());

        // QQ answers a cancel: still logged out
        users.onCancel();
        assertFalse(users.isLoggedIn());

        // the server refuses the code: logged out, the code's message
        server.setError("user/wxCodeLogin.htm", "bad code");
        // Toasts are reset so the assertion below sees a toast raised by this attempt, not the
        // earlier one with the same text.
        ShadowToast.reset();
        entry = AppHost.start(weChatAnswer(0, "code-41"), null, -1);
        AppHost.follow(1000);
        assertFalse(users.isLoggedIn());
        assertTrue(entry.isFinishing());
        assertEquals(login.getString(R.string.auth_error_default), ShadowToast.getTextOfLatestToast());
        // Clearing the error lets the next answer reach a working wxCodeLogin.
        server.setError("user/wxCodeLogin.htm", null);

        // WeChat's auth answer with a code logs in through wxCodeLogin
        entry = AppHost.start(weChatAnswer(0, "code-42"), null, -1);
        // Login happens asynchronously after the code reaches the server, so the test polls up to
        // 50 rounds.
        for (int i = 0; i < 50 && !users.isLoggedIn(); i++) {
            AppHost.follow(100);
        }
        assertTrue(users.isLoggedIn());
        assertTrue(users.getCurrentUser().isWeChat());
        // Only the name's prefix is checked, not the full name.
        assertTrue(users.getCurrentUser().getName().startsWith("微信用户"));
        AppHost.follow(300);
        assertTrue(entry.isFinishing());
        // A successful WeChat login closes both the entry activity and the Login screen it
        // answered.
        assertTrue(login.isFinishing());
    }

    /** Long-press the praised video on the User tab, confirm: it is no longer collected on the server nor listed. */
    @Test
    public void removingACollectedVideoTakesItOffServerAndPage() throws Exception {
        StubServer server = AppHost.startServer();
        MainActivity main = (MainActivity) AppHost.launchHome();
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(2).getCustomView().performClick();
        click(AppHost.follow(300), "QQ登录");
        UserFragment user = userFragment(main);
        List<RecyclerView> lists = new ArrayList<>();
        // Only the praised list at index 1 matters here, so the loop waits just for it to have
        // items.
        for (int i = 0; i < 100 && count(lists, 1) == 0; i++) {
            AppHost.follow(100);
            lists = recyclerViews(user.getView(), new ArrayList<RecyclerView>());
        }
        // The server starts with exactly one praised video for this user.
        assertEquals(1, praised(server).length());
        RecyclerView page = lists.get(1);
        // The test creates and binds a holder for position 0 itself, so the long-press reaches the
        // first praised item's view even if the list has not laid out any children.
        RecyclerView.ViewHolder item = page.getAdapter().createViewHolder(page, page.getAdapter().getItemViewType(0));
        page.getAdapter().bindViewHolder(item, 0);
        item.itemView.performLongClick();
        AppHost.idle(300);
        ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("CustomDialog"))
                .getDialog().findViewById(R.id.tv_cd_btn_right).performClick();
        // The page's adapter count is polled until it drops to 0, alongside the server-side check
        // after it.
        for (int i = 0; i < 50 && count(lists, 1) > 0; i++) {
            AppHost.follow(200);
        }
        assertEquals(0, praised(server).length());
        assertEquals(0, count(lists, 1));
    }

    /** With 22 collected videos, a second page that fails to load comes whole on the next scroll to the end. */
    @Test
    public void collectedPageThatFailedToLoadComesOnTheNextScroll() throws Exception {
        StubServer server = AppHost.startServer();
        // Posting ids 2 to 22 adds 21 praises, which with video 1 gives the 22 collected videos
        // the test needs.
        for (int id = 2; id <= 22; id++) { // video 1 is collected already
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/videoImg/praise.htm").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("id=" + id + "&userNo=" + QQ_USER).getBytes("UTF-8"));
            // Opening the response waits for the server's answer, so each praise is stored before
            // the app launches.
            c.getInputStream().close();
        }
        MainActivity main = (MainActivity) AppHost.launchHome();
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(2).getCustomView().performClick();
        click(AppHost.follow(300), "QQ登录");
        UserFragment user = userFragment(main);
        List<RecyclerView> lists = new ArrayList<>();
        // The first page holds 20 items, so the test waits until the list reaches 20 before
        // scrolling.
        for (int i = 0; i < 100 && count(lists, 1) < 20; i++) {
            AppHost.follow(100);
            lists = recyclerViews(user.getView(), new ArrayList<RecyclerView>());
        }
        ((ViewPager) user.getView().findViewById(R.id.vp_user)).setCurrentItem(1);
        AppHost.follow(300);
        RecyclerView collected = lists.get(1);

        server.setError("videoImg/getPraiseOrCollect.htm", "busy");
        collected.scrollBy(0, 10000);
        AppHost.follow(1000);
        // With the error set, scrolling to the end asks for the second page, which fails, so the
        // count stays at 20.
        assertEquals(20, count(lists, 1));
        server.setError("videoImg/getPraiseOrCollect.htm", null);
        for (int i = 0; i < 50 && count(lists, 1) == 20; i++) { // back up a little and to the end again
            collected.scrollBy(0, -100);
            collected.scrollBy(0, 10000);
            AppHost.follow(100);
        }
        // 20 + 2 = 22 shows the second page arrived whole after the error was cleared.
        assertEquals(22, count(lists, 1));
    }

    /** The server's praised/collected list of the QQ user. */
    private static JSONArray praised(StubServer server) throws Exception {
        // The same endpoint the app pages through, asked with only userNo, returns the list under
        // "files".
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/videoImg/getPraiseOrCollect.htm").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("userNo=" + QQ_USER).getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("files");
    }

    /** The Intent WeChat sends to <package>.wxapi.WXEntryActivity with the answer to SendAuth.Req. */
    private static Intent weChatAnswer(int errCode, String code) {
        // The response carries the given errCode and code and is written into the extras by
        // toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The same content, sdk and pkg values go into the extras and into the call that produces
        // _mmessage_checksum, so changing one means passing it to both.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID", pkg = "com.tencent.mm";
        int sdk = 638058496;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdk);
        extras.putString("_mmessage_appPackage", pkg);
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        return new Intent(AppHost.app(), WXEntryActivity.class).putExtras(extras);
    }

    static void click(Activity activity, String label) {
        List<View> found = new ArrayList<>();
        // findViewsWithText needs an ArrayList<View>, hence the cast through a raw List;
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, label, View.FIND_VIEWS_WITH_TEXT);
        // The label is the failure message when no view matches; otherwise the first match is
        // clicked.
        assertFalse(label, found.isEmpty());
        found.get(0).performClick();
    }

    private static UserFragment userFragment(Activity main) {
        // The first UserFragment among the activity's framework fragments is returned; none at all
        // fails the test with an AssertionError.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return (UserFragment) f;
            }
        }
        throw new AssertionError("no User tab");
    }

    private static CharSequence text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText();
    }

    /**
     * The walk is depth-first and does not descend into a RecyclerView, so the lists come out in
     * view-tree order.
     */
    private static List<RecyclerView> recyclerViews(View view, List<RecyclerView> into) {
        if (view instanceof RecyclerView) {
            into.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recyclerViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static int count(List<RecyclerView> lists, int page) {
        // A page index past the list returns 0, so polling loops can call this before the views
        // exist.
        return lists.size() <= page ? 0 : ((com.xh.widget.load.LoadAdapter) lists.get(page).getAdapter()).getDataItemCount();
    }

    private static boolean hasVideo(JSONArray videos, String id) {
        for (int i = 0; i < videos.length(); i++) {
            // optString turns a numeric id into text, so an id stored as the number 11 still
            // matches "11".
            if (id.equals(videos.optJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }
}
