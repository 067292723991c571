package com.xh.library.tx.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoInfoReader;
import com.xh.library.tx.Studio;
import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.show.R;
import com.xh.stub.host.AppHost;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Record (Hot tab's camera), duet (tool Mix_Record) and dub (tool Dub), from the app's start through the Video route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecordTest {
    private static final int DUB = 4, MIX_RECORD = 5;

    @Before
    public void freshRecorder() {
        TXUGCRecord.getInstance(AppHost.app()).release(); // the SDK's one recorder outlives a test's activities
    }

    private static Activity home() {
        Activity home = Studio.home();
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        return home;
    }

    /** Holds the record button for ms (the press begins a part, the release ends it). */
    private static void hold(Activity activity, int buttonId, long ms) {
        View button = activity.findViewById(buttonId);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.idle(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.idle(100);
    }

    private static long duration(String path) {
        return TXVideoInfoReader.getInstance().getVideoFileInfo(path).duration;
    }

    private static TXVideoInfo edited() {
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        return TXVideoInfoReader.getInstance().getVideoFileInfo(edit.getIntent().getStringExtra("Video_Path"));
    }

    @Test
    public void twoPartsJoinedOpenEdit_lastPartDeletedShortensIt() {
        home().findViewById(R.id.ll_hot_top_camera).performClick();
        VideoRecordActivity record = Studio.until(VideoRecordActivity.class);
        int button = R.id.iv_video_record_record;
        hold(record, button, 1600); // the press starts after the tap timeout (100 ms)
        hold(record, button, 2100);
        long two = 0;
        for (String part : record.recorder.getPartsManager().getPartsPathList()) {
            two += duration(part);
        }
        hold(record, button, 1100);
        assertEquals(3, record.recorder.getPartsManager().getPartsPathList().size());
        record.findViewById(R.id.iv_video_record_delete).performClick();
        record.findViewById(R.id.iv_video_record_complete).performClick();
        TXVideoInfo info = edited();
        assertEquals(two, info.duration);
        assertEquals(3500, info.duration, 100);
        assertEquals(720, info.width);
        assertEquals(1280, info.height);
        assertTrue(record.isFinishing());
    }

    /** A tap is not a press; the complete button shows from 3 s on, and follows the parts deleted. */
    @Test
    public void tapAndUnderMinimumRefused() {
        home().findViewById(R.id.ll_hot_top_camera).performClick();
        VideoRecordActivity record = Studio.until(VideoRecordActivity.class);
        int button = R.id.iv_video_record_record;
        View complete = record.findViewById(R.id.iv_video_record_complete);
        View delete = record.findViewById(R.id.iv_video_record_delete);
        hold(record, button, 40);
        assertEquals(record.getString(R.string.tx_record_error_long_press), ShadowToast.getTextOfLatestToast());
        assertEquals(0, record.recorder.getPartsManager().getPartsPathList().size());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        hold(record, button, 1100);
        assertEquals(View.INVISIBLE, complete.getVisibility());
        hold(record, button, 2300);
        assertEquals(View.VISIBLE, complete.getVisibility());
        hold(record, button, 600);
        delete.performClick(); // 3.2 s left
        assertEquals(View.VISIBLE, complete.getVisibility());
        delete.performClick(); // 1 s left
        assertEquals(View.INVISIBLE, complete.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
    }

    @Test
    public void duetOfPickedVideoOpensEditWithSplitScreen() {
        Activity home = home();
        Studio.video(5000, 540, 960);
        Studio.tool(home, MIX_RECORD);
        Studio.pick(0);
        VideoMixRecordActivity mix = Studio.until(VideoMixRecordActivity.class);
        hold(mix, R.id.iv_mix_record_record, 3600);
        mix.findViewById(R.id.iv_mix_record_complete).performClick();
        TXVideoInfo info = edited();
        // camera picture (rescaled to the source's 540 x 960) left of the source
        assertEquals(1080, info.width);
        assertEquals(960, info.height);
        assertEquals(5000, info.duration);
    }

    @Test
    public void dubOfPickedVideoOpensEdit() {
        Activity home = home();
        Studio.video(4000, 720, 1280);
        Studio.tool(home, DUB);
        Studio.pick(0);
        VideoDubActivity dub = Studio.until(VideoDubActivity.class);
        hold(dub, R.id.iv_dub_record, 3600);
        dub.findViewById(R.id.iv_dub_complete).performClick();
        TXVideoInfo info = edited();
        assertEquals(720, info.width);
        assertEquals(1280, info.height);
        assertEquals(4000, info.duration);
    }

    /** A source under 3 s: the duet stops at its length and goes on by itself; a source that is no video closes the screen. */
    @Test
    public void duetShortSourceStopsAtItsLength_unreadableSourceRefused() throws Exception {
        Activity home = home();
        Studio.video(2000, 720, 1280);
        Studio.tool(home, MIX_RECORD);
        Studio.pick(0);
        VideoMixRecordActivity mix = Studio.until(VideoMixRecordActivity.class);
        hold(mix, R.id.iv_mix_record_record, 3000);
        assertEquals(2000, edited().duration);

        String bad = Studio.video(5000, 720, 1280);
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a video".getBytes());
        }
        Studio.tool(home, MIX_RECORD);
        Studio.pick(1);
        Activity last = AppHost.started.get(AppHost.started.size() - 2).get(); // the duet screen, then its picker
        assertTrue(String.valueOf(last), last instanceof VideoMixRecordActivity && last != mix);
        assertEquals(last.getString(R.string.tx_join_error_pre), ShadowToast.getTextOfLatestToast());
        assertTrue(last.isFinishing());
    }
}
