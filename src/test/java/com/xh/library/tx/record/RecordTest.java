package com.xh.library.tx.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.ugc.StubMedia;
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoInfoReader;
import com.xh.library.tx.Studio;
import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.library.tx.view.FocusIndicator;
import com.xh.show.R;
import com.xh.show.action.AudioActivity;
import com.xh.widget.load.LoadAdapter;
import com.xh.stub.host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Record (Hot tab's camera), duet (tool Mix_Record) and dub (tool Dub), from the app's start through the Video route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = RecordTest.Sdk.class, instrumentedPackages = "com.tencent.ugc")
public class RecordTest {
    /**
     * Tool positions passed to Studio.tool.
     */
    private static final int DUB = 4, MIX_RECORD = 5;

    @Before
    public void freshRecorder() {
        TXUGCRecord.getInstance(AppHost.app()).release(); // the SDK's one recorder outlives a test's activities
        // and the device's media framework (the music screen's player): any source plays 30 s; a call in a wrong state is an error
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 10));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    private static Activity home() {
        Activity home = Studio.home();
        // Camera and microphone are granted so the record screens can start.
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        return home;
    }

    /** Holds the record button for ms (the press begins a part, the release ends it). */
    private static void hold(Activity activity, int buttonId, long ms) {
        View button = activity.findViewById(buttonId);
        // The press is at time 0 and the release at ms; AppHost.idle lets that time pass between
        // them.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.idle(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idles after the release so the part is closed before the next step.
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
        // The first two parts' summed length, measured before the third part is recorded.
        long two = 0;
        for (String part : record.recorder.getPartsManager().getPartsPathList()) {
            two += duration(part);
        }
        hold(record, button, 1100);
        assertEquals(3, record.recorder.getPartsManager().getPartsPathList().size());
        // Delete drops the last part (the 1.1 s one); complete joins the other two.
        record.findViewById(R.id.iv_video_record_delete).performClick();
        record.findViewById(R.id.iv_video_record_complete).performClick();
        TXVideoInfo info = edited();
        assertEquals(two, info.duration);
        // About (1600 - 100) + (2100 - 100) = 3500 ms, since each press starts after the tap
        // timeout.
        assertEquals(3500, info.duration, 100);
        // The camera records at 720 x 1280.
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
        // 40 ms is under the tap timeout: a tap, refused with a toast, so no part is made.
        hold(record, button, 40);
        assertEquals(record.getString(R.string.tx_record_error_long_press), ShadowToast.getTextOfLatestToast());
        assertEquals(0, record.recorder.getPartsManager().getPartsPathList().size());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        hold(record, button, 1100);
        // About 1 s recorded, under 3 s, so complete stays hidden.
        assertEquals(View.INVISIBLE, complete.getVisibility());
        hold(record, button, 2300);
        // 1.0 + 2.2 = 3.2 s, so complete shows.
        assertEquals(View.VISIBLE, complete.getVisibility());
        // Another 0.5 s brings the total to 3.7 s.
        hold(record, button, 600);
        delete.performClick(); // 3.2 s left
        assertEquals(View.VISIBLE, complete.getVisibility());
        delete.performClick(); // 1 s left
        assertEquals(View.INVISIBLE, complete.getVisibility());
        // Delete stays visible while a part remains.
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
        // The duet lasts as long as the source (5000 ms), not the 3.5 s recorded.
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
        // Dub keeps the source's size and length.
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
        // Held 3000 ms over a 2000 ms source: recording stops at 2000 and Edit opens without a
        // press on complete.
        hold(mix, R.id.iv_mix_record_record, 3000);
        assertEquals(2000, edited().duration);

        String bad = Studio.video(5000, 720, 1280);
        // The file keeps its gallery entry, but its content can no longer be read as a video.
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a video".getBytes());
        }
        Studio.tool(home, MIX_RECORD);
        Studio.pick(1);
        Activity last = AppHost.started.get(AppHost.started.size() - 2).get(); // the duet screen, then its picker
        assertTrue(String.valueOf(last), last instanceof VideoMixRecordActivity && last != mix);
        assertEquals(last.getString(R.string.tx_join_error_pre), ShadowToast.getTextOfLatestToast());
        // The duet screen closes by itself.
        assertTrue(last.isFinishing());
    }

    /** What the SDK's recorder is given and keeps to itself: the camera's zoom, torch and side, the music's start. */
    @Implements(TXUGCRecord.class)
    public static class Sdk {
        /**
         * bgmStart stays -1 until the music is played; the recorder starts on the front camera.
         */
        int zoom, bgmStart = -1;
        boolean torch, front = true;

        @Implementation
        protected void setZoom(int zoom) { this.zoom = zoom; }

        @Implementation
        protected void toggleTorch(boolean on) { torch = on; }

        @Implementation
        protected void switchCamera(boolean front) { this.front = front; }

        /**
         * Keeps the start the app asked for and returns 0.
         */
        @Implementation
        protected int playBGMFromTime(int start, int end) { bgmStart = start; return 0; }
    }

    private static VideoRecordActivity camera() {
        home().findViewById(R.id.ll_hot_top_camera).performClick();
        return Studio.until(VideoRecordActivity.class);
    }

    /** Clicks the view showing the label (the record screens' top bar). */
    private static void click(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view with that text; throws if no view shows it.
        found.get(0).performClick();
    }

    /** The view of the dialog shown under the tag. */
    private static View dialog(Activity activity, String tag) {
        AppHost.idle(100);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void clickItem(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** Music from the Audio route's local tab: a song of the gallery reaches the recorder as its existing file, with its duration. */
    @Test
    public void localSongReachesTheRecorderAsItsFile() {
        Activity home = home();
        File file = new File(home.getExternalFilesDir("gallery"), "song.m4a");
        // The song is also entered in MediaStore with DURATION 50000, so the local tab lists it;
        // the recorder must report that same length.
        StubMedia.write(file.getPath(), new long[]{50000, 0, 0});
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getPath());
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "song.m4a");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4");
        v.put(MediaStore.MediaColumns.DURATION, 50000);
        home.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        home.findViewById(R.id.ll_hot_top_camera).performClick();
        VideoRecordActivity record = Studio.until(VideoRecordActivity.class);
        record.findViewById(R.id.iv_video_record_music).performClick();
        AudioActivity audio = Studio.until(AudioActivity.class);
        ((RadioButton) ((RadioGroup) audio.findViewById(R.id.rg_audio_title)).getChildAt(1)).setChecked(true);
        RecyclerView songs = (RecyclerView) audio.findViewById(R.id.rv_audio);
        for (int i = 0; i < 50 && ((LoadAdapter) songs.getAdapter()).getDataItemCount() == 0; i++) {
            AppHost.follow(100);
        }
        clickItem(songs, 0);
        assertEquals(record, AppHost.follow(300));
        // The recorder gets the gallery file itself, and that file still exists.
        assertEquals(file, record.bgmFile);
        assertTrue(record.bgmFile.exists());
        assertEquals(50000, record.bgmDuration);
    }

    /** Music from the Audio route (the server's), played from the start chosen; a slow part lasts twice its time; beauty and voice. */
    @Test
    public void musicSpeedBeautyAndVoiceDialogs() {
        VideoRecordActivity record = camera();
        Sdk sdk = Shadow.extract(record.recorder);
        record.findViewById(R.id.iv_video_record_music).performClick();
        RecyclerView songs = (RecyclerView) Studio.until(AudioActivity.class).findViewById(R.id.rv_audio);
        for (int i = 0; i < 50 && ((LoadAdapter) songs.getAdapter()).getDataItemCount() == 0; i++) {
            AppHost.follow(100);
        }
        clickItem(songs, 0);
        assertEquals(record, Studio.until(VideoRecordActivity.class));
        // The server's first song, downloaded, 30000 ms long.
        assertEquals("sunny_day.m4a", record.bgmFile.getName());
        assertEquals(30000, record.bgmDuration);
        record.findViewById(R.id.iv_video_record_music).performClick();
        ((SeekBar) dialog(record, "MusicSettingDialog").findViewById(R.id.sb_music_setting_index)).setProgress(12000);

        record.findViewById(R.id.ll_video_record_speed).performClick();
        ((RadioGroup) dialog(record, "SpeedSettingDialog").findViewById(R.id.rg_dialog_speed)).check(R.id.rb_speed_slow);
        assertEquals(record.getString(R.string.qn_speed_slow), ((TextView) record.findViewById(R.id.tv_video_record_speed)).getText().toString());
        // At slow speed, about 1 s held becomes a part of about 2000 ms, and the music starts at
        // the 12000 chosen.
        hold(record, R.id.iv_video_record_record, 1100);
        assertEquals(12000, sdk.bgmStart);
        assertEquals(2000, duration(record.recorder.getPartsManager().getPartsPathList().get(0)), 100);

        click(record, "美颜");
        View beauty = dialog(record, "BeautySettingDialog");
        ((SeekBar) beauty.findViewById(R.id.sb_beauty_setting_beauty)).setProgress(100);
        ((SeekBar) beauty.findViewById(R.id.sb_beauty_setting_redden)).setProgress(50);
        ((SeekBar) beauty.findViewById(R.id.sb_beauty_setting_whiten)).setProgress(0);
        // Progress 100, 50 and 0 give the levels 9, 4 and 0.
        assertEquals(9, record.beautyParams.beautyLevel);
        assertEquals(4, record.beautyParams.ruddyLevel);
        assertEquals(0, record.beautyParams.whitenLevel);

        click(record, "变声");
        View voice = dialog(record, "VoiceSettingDialog");
        ((SeekBar) voice.findViewById(R.id.sb_voice_setting_volume)).setProgress(150);
        clickItem(voice.findViewById(R.id.rv_voice_setting_reverb), 2);
        clickItem(voice.findViewById(R.id.rv_voice_setting_change), 3);
        // The volume keeps the progress value as it is.
        assertEquals(150, record.voiceParams.volume);
        assertEquals(2, record.voiceParams.micVolume); // the reverb
        assertEquals(3, record.voiceParams.musicVolume); // the voice changer
    }

    /** Flash, camera side, focus (a tap on the preview) and zoom (sliding on the record button while recording). */
    @Test
    public void flashSwitchCameraFocusAndZoom() {
        VideoRecordActivity record = camera();
        Sdk sdk = Shadow.extract(record.recorder);
        View flash = record.findViewById(R.id.iv_video_record_switch_flash);
        flash.performClick();
        // The flash turns the torch on and marks its button active.
        assertTrue(sdk.torch);
        assertTrue(flash.isActivated());

        View preview = record.findViewById(R.id.tcv_video_record);
        // A tap of 50 ms at (200, 300) focuses there; the indicator is centred on x 200.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 300, 0));
        FocusIndicator focus = record.focusIndicator;
        assertEquals(R.drawable.qic_focus_success, shadowOf(focus.getBackground()).getCreatedFromResId());
        assertEquals(200 - focus.getWidth() / 2, ((RelativeLayout.LayoutParams) focus.getLayoutParams()).leftMargin);

        click(record, "翻转");
        assertFalse(sdk.front);
        // Switching to the back camera turns the flash off and sets focus back to "focusing".
        assertFalse(flash.isActivated());
        assertEquals(R.drawable.qic_focus_focusing, shadowOf(focus.getBackground()).getCreatedFromResId());

        // a slide of twice the button's height zooms to the camera's maximum (10)
        View button = record.findViewById(R.id.iv_video_record_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Waits past the tap timeout so the press is recording before the slide.
        AppHost.idle(300);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 0, -button.getHeight() / 2f, 0));
        // A slide of half the button's height up gives zoom 3.
        assertEquals(3, sdk.zoom);
        // Three times the height is past the maximum; the zoom stays at 10.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_MOVE, 0, -3 * button.getHeight(), 0));
        assertEquals(10, sdk.zoom);
    }

    /** Duet (tool Mix_Record) of a 5 s 540 x 960 gallery video, with a choice in the frame dialog's group and a position. */
    private static VideoMixRecordActivity framedDuet(int group, int choice, int position) {
        Activity home = home();
        Studio.video(5000, 540, 960);
        Studio.tool(home, MIX_RECORD);
        Studio.pick(0);
        VideoMixRecordActivity mix = Studio.until(VideoMixRecordActivity.class);
        // The position button opens the frame dialog.
        mix.findViewById(R.id.iv_mix_record_position).performClick();
        View frame = dialog(mix, "FrameSettingDialog");
        ((RadioGroup) frame.findViewById(group)).check(choice);
        ((RadioGroup) frame.findViewById(R.id.rg_record_position)).check(position);
        AppHost.idle(100);
        return mix;
    }

    /** Records 3.6 s and completes; the video handed to Edit. */
    private static TXVideoInfo recordDuet(VideoMixRecordActivity mix) {
        hold(mix, R.id.iv_mix_record_record, 3600);
        mix.findViewById(R.id.iv_mix_record_complete).performClick();
        return edited();
    }

    /** Duet over the source: the camera in the corner chosen, rescaled to a fifth of the source, on the source's canvas. */
    @Test
    public void duetOverTheSourceInACorner() {
        VideoMixRecordActivity mix = framedDuet(R.id.rg_record_join, R.id.rb_record_join_over_in, R.id.rb_record_position_4);
        // Position 4 puts the camera view in the bottom right corner.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) mix.recordView.getLayoutParams()).gravity);
        TXVideoInfo info = recordDuet(mix);
        assertEquals(540, info.width);
        assertEquals(960, info.height);
        assertEquals(5000, info.duration);
        // The camera part is rescaled to a fifth of the source's width: 540 / 5 = 108.
        assertEquals(108, TXVideoInfoReader.getInstance().getVideoFileInfo(mix.resizedFile.getPath()).width);
    }

    /** Duet side by side with the camera on top in a square: the canvas is the camera's square over the source. */
    @Test
    public void duetWithTheCameraSquareAboveTheSource() {
        TXVideoInfo info = recordDuet(framedDuet(R.id.rg_record_aspect, R.id.rb_record_aspect_1_1, R.id.rb_record_position_2));
        assertEquals(540, info.width);
        assertEquals(540 + 960, info.height, 10); // the square follows the camera view, a few pixels wider than the source
    }

    /** Dub with the camera: a picture in picture on the source's canvas. */
    @Test
    public void dubWithCameraPictureInPicture() {
        Activity home = home();
        Studio.video(4000, 720, 1280);
        Studio.tool(home, DUB);
        Studio.pick(0);
        VideoDubActivity dub = Studio.until(VideoDubActivity.class);
        dub.findViewById(R.id.iv_dub_mode).performClick();
        ((RadioGroup) dialog(dub, "FrameSettingDialog").findViewById(R.id.rg_dub_mode)).check(R.id.rb_dub_mode_video);
        // Video mode shows the camera view.
        assertEquals(View.VISIBLE, dub.recordView.getVisibility());
        hold(dub, R.id.iv_dub_record, 3600);
        dub.findViewById(R.id.iv_dub_complete).performClick();
        TXVideoInfo info = edited();
        assertEquals(720, info.width);
        assertEquals(1280, info.height);
        assertEquals(4000, info.duration);
        // the camera part is rescaled to the picture in picture's share of the player
        int share = 720 * dub.recordView.getWidth() / dub.findViewById(R.id.sv_dub_video).getWidth();
        assertEquals(share, TXVideoInfoReader.getInstance().getVideoFileInfo(dub.ratioFile.getPath()).width);
    }

    /** At 60 s the recorder stops by itself: a further press is refused, and complete opens Edit with the 60 s. */
    @Test
    public void recordingStopsAtTheMaximum() {
        VideoRecordActivity record = camera();
        View button = record.findViewById(R.id.iv_video_record_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62)); // the recorder's clock only: no need to wait
        // The press is released after the recorder has already stopped at 60 s.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Any further press is refused with the maximum-duration toast.
        hold(record, R.id.iv_video_record_record, 1100);
        assertEquals(record.getString(R.string.tx_record_error_max_duration), ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.iv_video_record_complete).performClick();
        // Edit gets exactly the 60 s maximum.
        assertEquals(60000, edited().duration);
    }
}
