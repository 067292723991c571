/*
 * Robolectric tests that drive the video editor from the home screen's Hot tab and check its
 * effect, time-effect, watermark, sticker, music and more-action state, then follow saving into
 * Release. Each test calls open(), which creates a 4000 ms 540 x 960 gallery video, records its
 * path in source and picks it into the editor. Dialogs are reached by their fragment tags, and
 * list items are forced into layout so their holders exist. Saving goes through Release;
 * saveAndGetDuration backs out again so one test can save more than once.
 */
package com.xh.library.tx.edit;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.xh.library.layout.ViewIds;
import com.xh.library.prefs.PrefsManager;
import com.xh.library.tx.Studio;
import com.xh.library.tx.edit.sticker.image.StickerImage;
import com.xh.library.tx.edit.view.ColorRange;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.release.ReleaseActivity;
import com.xh.show.R;
import com.xh.show.action.AudioActivity;
import com.xh.stub.host.AppHost;
import com.xh.widget.load.LoadAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's effects, time effects, watermark, image sticker settings, music, more actions; Release's save and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditFeaturesTest {
    /**
     * Path of the gallery video made by open(). It stays null until open() runs, and later tests
     * compare outputs and copies against it.
     */
    private String source;

    /** The Hot tab's edit button on a 4 s gallery video. */
    private VideoEditActivity open() {
        Activity home = Studio.home();
        // The video is made before the click so that the picker lists it at position 0.
        source = Studio.video(4000, 540, 960);
        home.findViewById(R.id.ll_hot_top_edit).performClick();
        // Lets the picker started by the click come up before an item is chosen.
        AppHost.follow(500);
        // The cast assumes that picking the video returns the editor.
        return (VideoEditActivity) Studio.pick(0);
    }

    private static View dialog(Activity activity, String tag) {
        // Idles first so that the pending transaction showing the dialog has run; if no fragment
        // carries the tag, the lookup gives null and the test fails here.
        AppHost.idle(200);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void touch(View view, int action, float x) {
        // Both the down time and the event time are now; y is fixed at 1 and the meta state at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 1, 0));
    }

    /** Lays the view out 1000 px wide and drags from x to x2. */
    private static void drag(View view, float x, float x2) {
        // An exact 1000 px width gives positions a known scale: x = 500 is the middle and x = 999
        // is the right end. The height is at most 200 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        touch(view, MotionEvent.ACTION_DOWN, x);
        // The halfway move means the view sees movement before the finger reaches x2.
        touch(view, MotionEvent.ACTION_MOVE, (x + x2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2);
        touch(view, MotionEvent.ACTION_UP, x2);
    }

    private static View item(View dialog, int listId, int position) {
        RecyclerView list = dialog.findViewById(listId);
        // Without measure and layout, the RecyclerView creates no holders and the lookup below
        // returns null; only positions that fit in 1080 px get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1080);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The system answers the activity's last permission request (already granted) as allowed. */
    private static void allowRequested(Activity activity) {
        // Reads the last request recorded by the shadow; it must exist, or the next line fails.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The results array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[request.requestedPermissions.length]);
        // Called through reflection because it is not public; the extras above are the ones this
        // method reads.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    private static long saveAndGetDuration(VideoEditActivity edit) {
        // A null view stands in for the button's click.
        edit.save(null);
        ReleaseActivity release = Studio.until(ReleaseActivity.class);
        // The duration is read from the file named by Release's Video_Path extra.
        long duration = VideoUtil.getVideoInfo(release.getIntent().getStringExtra("Video_Path")).duration;
        release.back(null);
        // The editor must be on top again before a later save or dialog in the same test.
        assertEquals(edit, AppHost.follow(300));
        return duration;
    }

    /** Holds the dialog's first effect for 1.5 s while the preview runs, then confirms. */
    private static void holdEffect(VideoEditActivity edit) {
        // Opens the effect dialog, whose first list item is held below.
        edit.effect(null);
        View effects = dialog(edit, "EffectDialog");
        View thumb = item(effects, ViewIds.rv_effect, 0).findViewById(ViewIds.iv_item_effect);
        // The down event on the first effect's thumbnail starts the effect, and the up event 1500
        // ms later ends it.
        touch(thumb, MotionEvent.ACTION_DOWN, 1);
        AppHost.idle(1500);
        touch(thumb, MotionEvent.ACTION_UP, 1);
        // Confirming keeps the recorded range in the editor's undo stack.
        effects.findViewById(ViewIds.tv_effect_confirm).performClick();
    }

    /** Holding an effect records its range; a second one starts where the first ended (the dialog's position); "revert" deletes the last. */
    @Test
    public void motionEffectRecordsTheHeldRangeAndRevertDeletesIt() {
        VideoEditActivity edit = open();
        holdEffect(edit);
        // A single hold leaves exactly one entry.
        assertEquals(1, edit.effectUndoStack.size());
        ColorRange first = edit.effectUndoStack.peek().colorRange;
        int length = first.getEnd() - first.getStart();
        // The hold lasted 1500 ms of idle time, so the range may be no longer than that; it must
        // also reach at least 500 ms.
        assertTrue(String.valueOf(length), length >= 500 && length <= 1500);

        holdEffect(edit);
        assertEquals(2, edit.effectUndoStack.size());
        // The second range is checked to start at the time the first one ended.
        assertEquals(first.getEndTime(), edit.effectUndoStack.peek().colorRange.getStartTime());

        edit.effect(null);
        // Reopens the dialog and reverts, which should pop only the newest range.
        dialog(edit, "EffectDialog").findViewById(ViewIds.tv_effect_revert).performClick();
        assertEquals(1, edit.effectUndoStack.size());
    }

    /** Repeat over the first half (3 times) makes the output 2 × 2 s longer; reverse then undoes it, same length. */
    @Test
    public void repeatLengthensTheOutputAndReverseKeepsItsLength() {
        VideoEditActivity edit = open();
        edit.timeEffect(null);
        dialog(edit, "TimeEffectDialog").findViewById(ViewIds.layout_te_repeat).performClick();
        View repeat = dialog(edit, "TERepeatDialog");
        // In the 1000 px layout this drags the repeat bar from the right end (999) to the middle
        // (500), so it covers about half of 4000 ms, around 2000 ms.
        drag(repeat.findViewById(ViewIds.xsb_te_repeat), 999, 500);
        repeat.findViewById(ViewIds.tv_te_repeat_confirm).performClick();
        long range = edit.timeEditState.repeat.endTime - edit.timeEditState.repeat.startTime;
        // Allows 1500 to 2500 ms around that half.
        assertTrue(String.valueOf(range), range > 1500 && range < 2500);
        // The range plays twice more, so a 2000 ms range gives 4000 + 2 × 2000 = 8000 ms.
        assertEquals(4000 + 2 * range, saveAndGetDuration(edit));

        edit.timeEffect(null);
        dialog(edit, "TimeEffectDialog").findViewById(ViewIds.layout_te_reverse).performClick();
        // Reverse sets speedIndex to 4.
        assertEquals(4, edit.timeEditState.speedIndex);
        // After reverse, the output is back to the source's 4000 ms.
        assertEquals(4000, saveAndGetDuration(edit));
    }

    /** The watermark's "change image" crops a gallery image and keeps it; a sticker's time range follows its setting bar. */
    @Test
    public void watermarkImageAndStickerTimesAreSet() throws Exception {
        VideoEditActivity edit = open();
        // A 400 x 300 image becomes the gallery's first item for the watermark picker.
        Studio.image(400, 300);
        // Unlike the other actions, this one is given a real view rather than null.
        edit.watermark(new View(edit));
        assertTrue(edit.waterMarkImage.isEnabled());
        // Tapping the enabled watermark opens the WaterMarkDialog.
        edit.waterMarkImage.onTap();
        dialog(edit, "WaterMarkDialog").findViewById(ViewIds.tv_wm_change_image).performClick();
        // The screen that opens is asked for media_type "image".
        assertEquals("image", AppHost.follow(500).getIntent().getStringExtra("media_type"));
        // Picking the first image has to bring the editor back.
        assertEquals(edit, Studio.pick(0));
        String mark = PrefsManager.getInstance().getString("water_mark_image_path", "");
        // The kept file decodes 400 px wide, the same width as the picked image.
        assertEquals(400, BitmapFactory.decodeFile(mark).getWidth());

        edit.stickerImage(null);
        View stickers = dialog(edit, "StickerImageDialog"); // the add button is named; the stickers are not
        // Position 0 shows its tv_item_sticker label and position 1 hides it.
        assertEquals(View.VISIBLE, item(stickers, ViewIds.rv_sticker_image, 0).findViewById(R.id.tv_item_sticker).getVisibility());
        assertEquals(View.GONE, item(stickers, ViewIds.rv_sticker_image, 1).findViewById(R.id.tv_item_sticker).getVisibility());
        // Clicking the first sticker picture adds it to stickerImages.
        item(stickers, ViewIds.rv_sticker_image, 1).findViewById(ViewIds.iv_item_sticker).performClick();
        AppHost.idle(200);
        StickerImage sticker = edit.stickerImages.get(0);
        sticker.onTap();
        // On the 1000 px setting bar this drags the start from 1 to 500, so the start moves to
        // about half of 4000 ms.
        drag(dialog(edit, "ImageSettingDialog").findViewById(ViewIds.rsb_si_setting), 1, 500);
        assertTrue(String.valueOf(sticker.getTimeStart()), sticker.getTimeStart() > 1500 && sticker.getTimeStart() < 2500);
        // The end is left at the video's full 4000 ms.
        assertEquals(4000, sticker.getTimeEnd());
    }

    /** Music: the Audio route lists the server's music; the chosen one comes back downloaded as the editor's BGM. */
    @Test
    public void chosenMusicBecomesTheBackgroundMusic() {
        // Every media source reports 30000 ms, which is the length the editor should store as
        // bgmDuration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 10));
        // A player call made in a wrong state is emulated as an error.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        VideoEditActivity edit = open();
        edit.backMusic(null);
        AudioActivity audio = Studio.until(AudioActivity.class);
        RecyclerView list = (RecyclerView) audio.findViewById(R.id.rv_audio);
        LoadAdapter adapter = (LoadAdapter) list.getAdapter();
        // Waits up to 50 × 100 ms for the server's music list to fill the adapter.
        for (int i = 0; i < 50 && adapter.getDataItemCount() == 0; i++) {
            AppHost.follow(100);
        }
        // The holder is created and bound by hand, so no layout is needed for the click.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // Clicking the first track should download it and return to the editor.
        holder.itemView.performClick();
        assertEquals(edit, Studio.until(VideoEditActivity.class));
        assertEquals(30000, edit.bgmDuration);
        // its start in the volume dialog: at most the music's length less the video's
        edit.audioSetting(null);
        View volume = dialog(edit, "AudioSettingDialog");
        assertEquals(View.VISIBLE, volume.findViewById(ViewIds.ll_audio_setting_bgm_index).getVisibility());
        ((SeekBar) volume.findViewById(ViewIds.sb_audio_setting_bgm_index)).setProgress(29000);
        assertEquals(26000, edit.bgmStartTime);
        // With music added, the saved file is a new path rather than the source.
        assertNotEquals(source, saveAndGetPath(edit));
    }

    private static String saveAndGetPath(VideoEditActivity edit) {
        // Unlike saveAndGetDuration, this leaves Release on top, so it is only used as a test's
        // last step.
        edit.save(null);
        return Studio.until(ReleaseActivity.class).getIntent().getStringExtra("Video_Path");
    }

    /** More → Transform: the Video route opens that tool on the current video; the editor closes. */
    @Test
    public void moreActionOpensTheToolOnTheVideo() {
        VideoEditActivity edit = open();
        edit.more(null);
        // The first item of the more-action list is the one clicked.
        item(dialog(edit, "MoreActionDialog"), ViewIds.rv_more_action, 0).performClick();
        Activity tool = AppHost.follow(500);
        // The opened activity's class is compared by its name string.
        assertEquals("com.xh.library.tx.transform.clip.VideoTransformActivity", tool.getClass().getName());
        assertEquals(source, tool.getIntent().getStringExtra("Video_Path"));
        // Opening the tool finishes the editor.
        assertTrue(edit.isFinishing());
    }

    /** Release: saving puts a copy in the gallery (MediaStore); WeChat is not installed (no friend button); QQ gets the video. */
    @Test
    public void releaseSavesToTheGalleryAndSharesToQQ() throws Exception {
        VideoEditActivity edit = open();
        edit.save(null);
        ReleaseActivity release = Studio.until(ReleaseActivity.class);
        // Logs in through the login redirect first, so that the save and share actions below can
        // go ahead.
        EditReleaseTest.logIn(release);
        // Saving locally asks for a permission, which the next line grants.
        release.saveLocal(null);
        allowRequested(release);
        dialog(release, "MediaSaveDialog").findViewById(R.id.tv_save_local_confirm).performClick();
        // Gives the copy time to finish before the MediaStore is queried.
        AppHost.follow(1000);
        // Sorting by descending _id puts the newest row, this save, first.
        Cursor c = release.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DURATION}, null, null, "_id desc");
        assertTrue(c.moveToFirst());
        // The display name is resolved under the external storage root.
        File saved = new File(Environment.getExternalStorageDirectory(), c.getString(0));
        assertEquals(4000, c.getLong(1));
        c.close();
        // The saved copy must be byte for byte the same as the source video.
        assertArrayEquals(Files.readAllBytes(new File(source).toPath()), Files.readAllBytes(saved.toPath()));

        // ll_share_wxf is hidden.
        assertEquals(View.GONE, release.findViewById(ViewIds.ll_share_wxf).getVisibility());
        // Clicking ll_share_qqf asks for a permission again before it shares.
        release.findViewById(ViewIds.ll_share_qqf).performClick();
        allowRequested(release);
        Intent share = shadowOf(release).getNextStartedActivity();
        // The share intent targets the package asserted here.
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        Uri video = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under the MediaStore video table.
        assertTrue(String.valueOf(video), video.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
    }
}
