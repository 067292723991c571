/*
 * Checks the home screen against the stub server: the Hot list, banner and tools on the first
 * page, the Find pager's newest, praise and tag lists on the second, plus error, empty, retry and
 * back-press behaviour. The helpers reach into MainActivity.fragments and the Find pager's
 * RecyclerPageAdapter to get each list. They bind holders by hand, click them, and collect the
 * Media_Info ids from the intents those clicks start, so each list's order can be compared with
 * slices of server.videos(). waitFor polls and then asserts, so a load that never arrives shows up
 * as a failed assertion rather than a hang.
 */
package com.xh.show.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.xh.library.tx.record.VideoRecordActivity;
import com.xh.library.tx.transform.clip.VideoTransformActivity;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;
import com.xh.show.action.PreviewActivity;
import com.xh.show.base.page.RecyclerPageAdapter;
import com.xh.show.base.web.WebActivity;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;
import com.xh.widget.load.LoadAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest {

    /**
     * Polls up to 50 × 200 ms (about 10 s) and stops early once done holds. The final assertion
     * fails the test if it never does.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            AppHost.follow(200);
        }
        assertTrue(done.getAsBoolean());
    }

    static RecyclerView hotList(MainActivity main) {
        // fragments[0] is the Hot page, and its view has to exist already, so this is only called
        // after launchHome.
        return main.fragments[0].getView().findViewById(R.id.rv_hot);
    }

    static ViewPager findPager(MainActivity main) {
        return main.fragments[1].getView().findViewById(R.id.vp_find);
    }

    static RecyclerView findList(MainActivity main, int tab) {
        findPager(main).setCurrentItem(tab, false);
        AppHost.idle(100);
        // The page's RecyclerView is stored as the tag of the page view. Selecting the tab and
        // idling first gives the pager a chance to build that page.
        return (RecyclerView) ((RecyclerPageAdapter) findPager(main).getAdapter()).getView(tab).getTag();
    }

    static int count(RecyclerView list) {
        return ((LoadAdapter) list.getAdapter()).getDataItemCount();
    }

    /** Clicks each item as bound by the list and returns the ids of the videos routed to Preview. */
    static List<String> clickAll(MainActivity main, RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            // onBindViewHolder is called directly for position i, so the click fires the handler
            // bound for exactly that item.
            adapter.onBindViewHolder(holder, i);
            holder.itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // once and does not carry over to the next item.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
            ids.add(((MediaInfo) intent.getParcelableExtra("Media_Info")).id);
        }
        return ids;
    }

    /** The text of the refresh row a list shows when it has no items. */
    static String stateText(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list with no items holds exactly one row, its state row. This is checked before that
        // row is bound and read.
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView).getText().toString();
    }

    /**
     * Returns the ids from index from up to to, clipped to the array length; for example,
     * ids(videos, 0, 20) on 25 videos gives the first 20.
     */
    static List<String> ids(JSONArray videos, int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i < Math.min(to, videos.length()); i++) {
            ids.add(videos.optJSONObject(i).optString("id"));
        }
        return ids;
    }

    @Test
    public void hotListShowsServerVideosAndItemsOpenPreview() {
        StubServer server = AppHost.startServer();
        MainActivity main = (MainActivity) AppHost.launchHome();
        RecyclerView hot = hotList(main);
        waitFor(() -> count(hot) > 0);
        // one page of 20 of the server's 25, newest first; HotAdapter is given hasMore=false: no paging
        assertEquals(ids(server.videos(), 0, 20), clickAll(main, hot));
    }

    @Test
    public void findTabsShowTheirOrderOrTagAndPageOn() {
        StubServer server = AppHost.startServer();
        MainActivity main = (MainActivity) AppHost.launchHome();
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).getCustomView().performClick();
        // Clicking tab 1's custom view switches vp_main to the Find page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());

        JSONArray newest = server.videos();
        RecyclerView list = findList(main, 0);
        // The first page holds 20 items. The loop below scrolls until a second page raises the
        // count.
        waitFor(() -> count(list) == 20);
        for (int i = 0; i < 50 && count(list) == 20; i++) { // the user scrolls to the end: page 2 comes
            list.scrollBy(0, 1000);
            AppHost.follow(100);
        }
        // After paging, the newest list holds every server video in server order, all 25 of them.
        assertEquals(ids(newest, 0, newest.length()), clickAll(main, list));

        List<JSONObject> byPraise = new ArrayList<>();
        for (int i = 0; i < newest.length(); i++) {
            byPraise.add(newest.optJSONObject(i));
        }
        byPraise.sort((a, b) -> b.optInt("praiseCount") - a.optInt("praiseCount")); // stable: newest first on ties
        RecyclerView praised = findList(main, 1);
        waitFor(() -> count(praised) > 0);
        // The praise tab's first page must match the first 20 of that sorted order.
        assertEquals(ids(new JSONArray(byPraise), 0, 20), clickAll(main, praised));
        for (int tag = 1; tag <= 3; tag++) {
            // Find tabs 2 to 4 show tags 1 to 3. Each must list exactly the videos with its tag,
            // in newest order.
            RecyclerView tagged = findList(main, tag + 1);
            waitFor(() -> count(tagged) > 0);
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < newest.length(); i++) {
                if (newest.optJSONObject(i).optString("tag").equals(String.valueOf(tag))) {
                    expected.add(newest.optJSONObject(i).optString("id"));
                }
            }
            assertEquals(expected, clickAll(main, tagged));
        }
    }

    @Test
    public void emptyAndFailedListsShowTheirStatesAndRetry() throws Exception {
        AppHost.startServer().stop(); // unreachable server
        MainActivity main = (MainActivity) AppHost.launchHome();
        RecyclerView hot = hotList(main);
        waitFor(() -> stateText(hot).equals(main.getString(R.string.app_load_error)));
        StubServer server = AppHost.startServer();
        hot.getAdapter().createViewHolder(hot, 1).itemView.performClick(); // tap the error row
        // The retry against the running server must bring in a full first page of 20.
        waitFor(() -> count(hot) == 20);

        // The error on the list path makes the tag 1 tab show the load error. Passing null
        // afterwards clears it, so later loads succeed.
        server.setError("getVideoImgList.htm", "busy");
        RecyclerView tag1 = findList(main, 2);
        waitFor(() -> stateText(tag1).equals(main.getString(R.string.app_load_error)));
        server.setError("getVideoImgList.htm", null);
        // a tag with no videos: remove tag 3's videos the way their owners would
        JSONArray videos = server.videos();
        for (int i = 0; i < videos.length(); i++) {
            if ("3".equals(videos.optJSONObject(i).optString("tag"))) {
                // Each tag 3 video is deleted through the server's delete path, sending its id and
                // its owner's userNo.
                post(server, "videoImg/deleteVideoImg.htm", "id=" + videos.optJSONObject(i).optString("id")
                        + "&userNo=" + videos.optJSONObject(i).optString("userNo"));
            }
        }
        RecyclerView tag3 = findList(main, 4);
        // Tab 4 shows tag 3. With no videos left it must show app_no_data, not the load error.
        waitFor(() -> stateText(tag3).equals(main.getString(R.string.app_no_data)));
    }

    static void post(StubServer server, String path, String body) throws Exception {
        // Sends a form body to the stub server. setDoOutput makes the connection send it as a
        // POST, and only a 200 answer passes.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void backGoesToFirstTabThenExitsOnSecondPress() {
        AppHost.startServer();
        MainActivity main = (MainActivity) AppHost.launchHome();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        pager.setCurrentItem(1);
        // From the second tab, the first back press only returns to tab 0 and does not finish.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        // The next back press on tab 0 shows the press-again toast and still does not finish.
        main.onBackPressed();
        AppHost.idle(50);
        assertEquals(main.getString(R.string.app_click_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        AppHost.idle(2100); // the second press must come within 2 s
        // Once the 2 s window has passed, this press counts as a new first press and only warns
        // again. The press right after it finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void toolsAndCameraRouteToVideoWithTheirAction() {
        AppHost.startServer();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = (MainActivity) AppHost.launchHome();
        // idle(100) gives the tools list its layout pass, so that its first child exists before
        // the click.
        RecyclerView tools = main.fragments[0].getView().findViewById(R.id.rv_hot_top_tools);
        AppHost.idle(100);
        tools.getChildAt(0).performClick(); // the first tool: transform
        // Each click starts its library activity with an action extra, and the test reads that
        // intent back.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoTransformActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Transform", intent.getStringExtra("action"));

        main.findViewById(R.id.ll_hot_top_camera).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Record", intent.getStringExtra("action"));
    }

    @Test
    public void bannerOpensItsWebPage() {
        AppHost.startServer();
        MainActivity main = (MainActivity) AppHost.launchHome();
        ViewPager banner = main.fragments[0].getView().findViewById(R.id.vp_hot_top);
        // The first banner page opens WebActivity, and its WebView must have loaded the banner's
        // link.
        banner.getChildAt(0).performClick();
        Activity web = AppHost.follow(500);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("https://www.demo-site.example", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
