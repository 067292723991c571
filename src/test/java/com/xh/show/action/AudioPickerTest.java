/*
 * Drives the music picker end to end: a stub server supplies the music list, the home screen
 * routes to the picker through the app's config, and the test advances the app with AppHost.follow
 * until the list fills or the picker finishes. The @Before hook makes every media source report 30
 * s, and the download assertion reads that duration back from the saved file. The second test
 * makes the list request fail and reads the load error row that the adapter shows in place of
 * items.
 */
package com.xh.show.action;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ugc.TXVideoInfoReader;
import com.xh.service.ServiceProvider;
import com.xh.show.R;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;
import com.xh.widget.load.LoadAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music picker (route "Audio"): server music, preview play, download and return (the local tab: RecordTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AudioPickerTest {

    /** The device's media framework: any source plays 30 s; a call in a wrong state reports an error, as a device does. */
    @Before
    public void mediaFramework() {
        // MediaInfo(30000, 10) means a 30000 ms duration and a 10 ms preparation delay. The final
        // duration check in the first test expects this 30000 back from the downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 10));
        // EMULATE makes a call in an illegal state put the player into its error state and call
        // its error listener instead of throwing. The preview therefore takes the same failure
        // path it would on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @Test
    public void listsServerMusicPreviewsOneAndReturnsTheDownloadedFile() throws Exception {
        StubServer server = AppHost.startServer();
        Activity main = AppHost.launchHome();
        // the studio's selectAudio() asks the Router the same way
        ((ServiceProvider) main.getApplication()).getConfig().routeTo(main, "Audio", 7, new Bundle());
        // Request code 7 only tags the result. follow(300) returns the picker that routeTo
        // started.
        AudioActivity audio = (AudioActivity) AppHost.follow(300);
        RecyclerView list = (RecyclerView) audio.findViewById(R.id.rv_audio);
        LoadAdapter adapter = (LoadAdapter) list.getAdapter();
        // This waits up to 50 rounds of 100 ms (about 5 s) for the list request. The loop stops at
        // the first nonzero count, so the exact count of 3 checked next must come from one
        // complete answer.
        for (int i = 0; i < 50 && adapter.getDataItemCount() == 0; i++) {
            AppHost.follow(100);
        }
        assertEquals(3, adapter.getDataItemCount());
        // bind builds a detached holder for position 0 outside any layout, so its views show the
        // adapter's data at this moment.
        RecyclerView.ViewHolder item = PreviewTest.bind(list, 0);
        assertEquals("sunny_day.m4a", ((TextView) item.itemView.findViewById(R.id.tv_item_info)).getText().toString());

        // the play button previews it: the item shows "pause"
        item.itemView.findViewById(R.id.iv_item_status).performClick();
        // Position 0 is bound again instead of reusing item, because only a new bind shows the
        // state the play click changed, here the pause drawable.
        ImageView status = (ImageView) PreviewTest.bind(list, 0).itemView.findViewById(R.id.iv_item_status);
        assertEquals(R.drawable.btn_pause, shadowOf(status.getDrawable()).getCreatedFromResId());

        // choosing it downloads the file and hands it back
        item.itemView.performClick();
        // Choosing the item downloads the file. isFinishing turns true once the picker has set its
        // result and finished, and the test waits up to about 5 s for that.
        for (int i = 0; i < 50 && !audio.isFinishing(); i++) {
            AppHost.follow(100);
        }
        ShadowActivity result = shadowOf(audio);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Uri uri = result.getResultIntent().getData();
        File file = new File(uri.getPath());
        assertEquals("sunny_day.m4a", file.getName());
        assertTrue(file.exists());
        assertEquals(30000, TXVideoInfoReader.getInstance().getVideoFileInfo(file.getPath()).duration);
        // After the picker finishes, the home activity is back on top.
        assertEquals(main, AppHost.top());
    }

    @Test
    public void musicListErrorShowsTheLoadError() {
        StubServer server = AppHost.startServer();
        // The list path is set to answer with the error "down", so the picker's adapter never
        // receives items.
        server.setError("music/listMusic.htm", "down");
        Activity main = AppHost.launchHome();
        ((ServiceProvider) main.getApplication()).getConfig().routeTo(main, "Audio", 7, new Bundle());
        AudioActivity audio = (AudioActivity) AppHost.follow(1000);
        RecyclerView list = (RecyclerView) audio.findViewById(R.id.rv_audio);
        assertEquals(0, ((LoadAdapter) list.getAdapter()).getDataItemCount());
        // With no data, position 0 is the adapter's state row. Binding it lets the test search
        // that row's views for the load error text.
        RecyclerView.ViewHolder state = PreviewTest.bind(list, 0);
        ArrayList<View> found = new ArrayList<>();
        state.itemView.findViewsWithText(found, audio.getString(R.string.app_load_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
