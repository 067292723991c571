/*
 * Robolectric tests that drive the studio flow from the home screen. They open the media picker
 * from the Hot tab or from a tool tile, pick seeded gallery entries, and follow the started
 * screens into Edit, Release, Rotate and the compose progress dialog. Each test seeds the gallery
 * with Studio.video or Studio.image before the picker is opened. Each then checks Video_Path
 * extras, the engine's video info, the latest toast and which activities are finishing. Every step
 * goes through the shared static Studio and AppHost helpers, so the calls must run in the order
 * written: each follow or until reads whatever the previous click or call started.
 */
package com.xh.library.tx.router;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.Studio;
import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.library.tx.edit.sticker.image.StickerImage;
import com.xh.library.tx.media.VideoUtil;
import com.xh.library.tx.release.ReleaseActivity;
import com.xh.library.tx.transform.rotate.VideoRotateActivity;
import com.xh.show.R;
import com.xh.show.base.MainActivity;
import com.xh.stub.host.AppHost;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.LocalMediaActivity;
import com.xh.widget.media.adapter.LocalMediaAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picker, MediaSelectActivity's pickers, the Video route, MediaProcessActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudioBaseTest {

    /**
     * Reaches the adapter by position alone: the content frame's first child is taken as the
     * picker's root, and that root's first child as its RecyclerView. If the picker's layout order
     * changes, these casts fail with a ClassCastException.
     */
    private static LocalMediaAdapter pickerAdapter(Activity picker) {
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (LocalMediaAdapter) ((RecyclerView) root.getChildAt(0)).getAdapter();
    }

    @Test
    public void hotEditListsTheGalleryAndOpensThePickedVideoInEdit() {
        Activity home = Studio.home();
        Studio.video(3000, 540, 960);
        String second = Studio.video(6500, 720, 1280);
        // Two videos are seeded, then the Hot tab's top edit entry is clicked. The String.valueOf
        // message names whatever was started if it is not the picker.
        home.findViewById(R.id.ll_hot_top_edit).performClick();
        Activity picker = AppHost.follow(500);
        assertTrue(String.valueOf(picker), picker instanceof LocalMediaActivity);
        // Index 1 is the second seeded video, as the Video_Path check below confirms. A count of 2
        // shows that both seeded files are listed.
        Studio.pick(1);
        assertEquals(2, pickerAdapter(picker).getDataItemCount());
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        assertEquals(second, edit.getIntent().getStringExtra("Video_Path"));
        // the engine's info of the file: its real duration and size
        TXVideoEditConstants.TXVideoInfo info = VideoUtil.getVideoInfo(second);
        assertEquals(6500, info.duration);
        assertEquals(720, info.width);
        assertEquals(1280, info.height);
        // The seeded file's parent folder is no video, so the reader yields null for it.
        assertNull(VideoUtil.getVideoInfo(new File(second).getParent()));
        // nothing edited: Save hands the picked file itself to Release
        edit.save(null);
        assertEquals(second, Studio.until(ReleaseActivity.class).getIntent().getStringExtra("Video_Path"));
    }

    /** Edit's own image sticker: the image picker's choice comes back, is cropped and shown as a sticker. */
    @Test
    public void imagePickReturnsTheChosenImage() throws Exception {
        Activity home = Studio.home();
        Studio.video(3000, 540, 960);
        Studio.image(400, 300);
        home.findViewById(R.id.ll_hot_top_edit).performClick();
        AppHost.follow(500);
        VideoEditActivity edit = (VideoEditActivity) Studio.pick(0);
        // Opens Edit's image-sticker dialog; AppHost.idle then lets the dialog fragment commit, so
        // the lookup by tag finds it.
        edit.stickerImage(null);
        AppHost.idle(200);
        View dialog = ((DialogFragment) edit.getFragmentManager().findFragmentByTag("StickerImageDialog")).getView();
        RecyclerView stickers = dialog.findViewById(ViewIds.rv_sticker_image);
        // The dialog's list gets no layout pass here, so it is measured and laid out by hand at
        // 1080x1080. Without that, findViewHolderForAdapterPosition(0) has no holder to return.
        stickers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 1080, 1080);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.iv_item_sticker).performClick();
        Activity picker = AppHost.follow(500);
        assertTrue(String.valueOf(picker), picker instanceof LocalMediaActivity);
        // The media_type extra makes the picker list images, so entry 0 is the seeded 400x300
        // image.
        assertEquals("image", picker.getIntent().getStringExtra("media_type"));
        // Picking leads back to the same Edit instance. The new sticker is the preview's last
        // child and keeps the image's 400x300 size.
        assertEquals(edit, Studio.pick(0));
        ViewGroup preview = (ViewGroup) edit.findViewById(ViewIds.fl_video_edit);
        StickerImage sticker = (StickerImage) preview.getChildAt(preview.getChildCount() - 1);
        assertEquals(400, sticker.getImage().getWidth());
        assertEquals(300, sticker.getImage().getHeight());
    }

    /** Rotate (Hot tools) composes through MediaProcessActivity: progress up to 100, then Edit with the output. */
    @Test
    public void processStepReportsProgressThenFinishWithItsOutput() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        // Tool index 3 leads to Rotate, as the cast below checks.
        Studio.tool(home, 3);
        VideoRotateActivity rotate = (VideoRotateActivity) Studio.pick(0);
        rotate.complete(null);
        // Commits the progress dialog's fragment at once, so it can be looked up by tag right
        // after complete.
        rotate.getFragmentManager().executePendingTransactions();
        ProgressBar bar = ((DialogFragment) rotate.getFragmentManager().findFragmentByTag(XProgressDialog.NAME)).getView()
                .findViewById(com.xh.widget.R.id.pb_progress_h);
        // Main-looper tasks run one at a time, so progress can be read before the next screen
        // starts. The cap of 50 keeps the loop finite if progress never reaches 100.
        for (int i = 0; i < 50 && bar.getProgress() < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(100, bar.getProgress());
        // At 100, Rotate is still open; it is finishing only after Studio.until has moved on to
        // Edit.
        assertFalse(rotate.isFinishing());
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        assertTrue(rotate.isFinishing());
        String out = edit.getIntent().getStringExtra("Video_Path");
        // The output is a new file, different from Rotate's input, and it keeps the 2000 ms
        // duration.
        assertNotEquals(rotate.getIntent().getStringExtra("Video_Path"), out);
        assertEquals(2000, VideoUtil.getVideoInfo(out).duration);
    }

    /** A compose that fails (its source is gone) shows the compose error and stays; an unreadable video is refused. */
    @Test
    public void failedProcessShowsErrorAndUnreadableVideoIsRefused() throws Exception {
        Activity home = Studio.home();
        String path = Studio.video(2000, 540, 960);
        Studio.tool(home, 3);
        VideoRotateActivity rotate = (VideoRotateActivity) Studio.pick(0);
        // Deleting the source before complete makes the compose fail. Rotate stays on top, and the
        // latest toast is the compose error.
        assertTrue(new File(path).delete());
        rotate.complete(null);
        assertEquals(rotate, AppHost.follow(500));
        assertEquals(rotate.getString(StringResourceIds.tx_error_compose), ShadowToast.getTextOfLatestToast());

        // a gallery row whose file is no video: Rotate refuses it and closes
        String bad = Studio.video(2000, 540, 960);
        // Opening and closing a FileOutputStream truncates the new gallery file to zero bytes. It
        // is still listed, but it cannot be read as a video.
        new FileOutputStream(bad).close();
        rotate.back(null);
        assertEquals(home, AppHost.follow(500));
        Studio.tool(home, 3);
        // The tool starts Rotate and then the picker over it, so Rotate is the second-to-last
        // entry in AppHost.started, read through get().
        Activity refused = AppHost.started.get(AppHost.started.size() - 2).get();
        assertTrue(refused instanceof VideoRotateActivity);
        // Picking the empty file returns to home, closes Rotate and shows the select-video error.
        assertEquals(home, Studio.pick(0));
        assertTrue(refused.isFinishing());
        assertEquals(rotate.getString(StringResourceIds.qn_error_select_video), ShadowToast.getTextOfLatestToast());
    }

    /** Backing out of the picker: the Hot tab stays as it was; a studio screen waiting for its video closes. */
    @Test
    public void cancellingAPickReturnsToTheCaller() {
        MainActivity home = (MainActivity) Studio.home();
        Studio.video(2000, 540, 960);
        home.findViewById(R.id.ll_hot_top_edit).performClick();
        // Backing out of the picker opened from the Hot tab lands on home with no toast at all.
        AppHost.follow(500).onBackPressed();
        assertEquals(home, AppHost.follow(500));
        assertNull(ShadowToast.getLatestToast());

        // Here Studio.tool returns the picker itself, which was started over Rotate.
        Activity picker = Studio.tool(home, 3);
        assertTrue(String.valueOf(picker), picker instanceof LocalMediaActivity);
        Activity studio = AppHost.started.get(AppHost.started.size() - 2).get();
        assertTrue(studio instanceof VideoRotateActivity);
        picker.onBackPressed();
        assertEquals(home, AppHost.follow(500));
        // Cancelling leaves Rotate with no video, so it finishes too.
        assertTrue(studio.isFinishing());
    }
}
