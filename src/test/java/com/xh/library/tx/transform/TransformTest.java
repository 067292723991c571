/*
 * Robolectric tests for the transform tools: trim, rotate, crop with compression, inside
 * backgrounds, and the GIF and scale screens started directly. A test seeds the gallery, opens a
 * tool by index with Studio.tool, and picks the source with Studio.pick. It then drives that
 * tool's dialogs and popups and checks the video finally handed to Edit through edited(). Dialogs
 * are fragments found by tag once AppHost.idle has let them commit, and popups are read from the
 * app's latest PopupWindow. The indices used are 0 for transform, 2 for inside and 3 for rotate,
 * as the casts check.
 */
package com.xh.library.tx.transform;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.xh.library.layout.ColorResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.Studio;
import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.library.tx.transform.clip.VideoTransformActivity;
import com.xh.library.tx.transform.gif.MakeGIFActivity;
import com.xh.library.tx.transform.inside.VideoInsideActivity;
import com.xh.library.tx.transform.rotate.VideoRotateActivity;
import com.xh.library.tx.transform.scale.VideoScaleActivity;
import com.xh.show.wxapi.LoginActivity;
import com.xh.stub.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TransformTest {

    /** The video handed to Edit. */
    private static TXVideoEditConstants.TXVideoInfo edited() {
        // Waits for Edit, then reads the file in its Video_Path extra with the engine's reader.
        // Callers therefore assert on the composed output, not on the source.
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        return TXVideoInfoReader.getInstance().getVideoFileInfo(edit.getIntent().getStringExtra("Video_Path"));
    }

    /** Transform (Hot tab) on a 4.8 s gallery video; adds one trim range (the last 300 ms), kept or dropped;
     *  a fourth range is refused (3 at most), and two are deleted again. */
    private static TXVideoEditConstants.TXVideoInfo trim(boolean drop) {
        Activity home = Studio.home();
        Studio.video(4800, 540, 960);
        Studio.tool(home, 0);
        VideoTransformActivity transform = (VideoTransformActivity) Studio.pick(0);
        transform.clipTime(null);
        AppHost.idle(200);
        View dialog = dialog(transform, "TimeClipDialog");
        // Four add clicks against a limit of three. The fourth is refused with the over-range
        // toast, which is formatted with 3.
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(ViewIds.tv_time_clip_add).performClick();
        }
        AppHost.idle(100);
        assertEquals(transform.getString(StringResourceIds.tx_transform_over_range, 3), ShadowToast.getTextOfLatestToast());
        // Two deletes leave one range of the last 300 ms. Keeping it gives 300 ms; dropping it
        // gives 4800 - 300 = 4500 ms.
        dialog.findViewById(ViewIds.tv_time_clip_delete).performClick();
        dialog.findViewById(ViewIds.tv_time_clip_delete).performClick();
        if (drop) {
            dialog.findViewById(ViewIds.xsb_time_clip_drop).performClick();
        }
        dialog.findViewById(ViewIds.tv_time_clip_confirm).performClick();
        AppHost.idle(200);
        // complete composes the trimmed video and starts Edit, which edited() then waits for.
        transform.complete(null);
        return edited();
    }

    @Test
    public void keepingATrimmedRangeGivesThatRange() {
        assertEquals(300, trim(false).duration);
    }

    @Test
    public void droppingATrimmedRangeGivesTheRest() {
        assertEquals(4500, trim(true).duration);
    }

    @Test
    public void rotatingNinetyDegreesSwapsWidthAndHeight() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        Studio.tool(home, 3);
        VideoRotateActivity rotate = (VideoRotateActivity) Studio.pick(0);
        // One rotate call turns the frame a quarter turn, so 540x960 becomes 960x540 and the 2000
        // ms duration is unchanged.
        rotate.rotate(null);
        rotate.complete(null);
        TXVideoEditConstants.TXVideoInfo info = edited();
        assertEquals(960, info.width);
        assertEquals(540, info.height);
        assertEquals(2000, info.duration);
    }

    @Test
    public void transformRotatesNinetyDegrees() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        Studio.tool(home, 0);
        VideoTransformActivity transform = (VideoTransformActivity) Studio.pick(0);
        transform.rotate(null);
        transform.complete(null);
        TXVideoEditConstants.TXVideoInfo info = edited();
        assertEquals(960, info.width);
        assertEquals(540, info.height);
    }

    /** Crop at a custom 4:3 proportion (crop popup, proportion dialog) and compress at low quality:
     *  the video is re-encoded and cropped to 4:3; the quality popup shows the choice. */
    @Test
    public void cropByProportionAndCompressReencode() {
        Activity home = Studio.home();
        String source = Studio.video(2000, 540, 960);
        Studio.tool(home, 0);
        VideoTransformActivity transform = (VideoTransformActivity) Studio.pick(0);
        // label finds views by their visible text, so these steps depend on those exact strings.
        // The compress popup is opened a second time only to read which quality is marked.
        label(transform, "压缩").performClick();
        popup().findViewById(ViewIds.tv_quality_low).performClick();
        label(transform, "压缩").performClick();
        TextView low = (TextView) popup().findViewById(ViewIds.tv_quality_low);
        // The chosen quality's text is drawn in colorAction.
        assertEquals(transform.getResources().getColor(ColorResources.colorAction), low.getCurrentTextColor());
        label(transform, "裁剪画面").performClick();
        // The fixed-clip entry opens the proportion dialog, which is given 4 and 3 below.
        popup().findViewById(ViewIds.tv_clip_fixed).performClick();
        AppHost.idle(200);
        View ratio = dialog(transform, "ProportionDialog");
        ((EditText) ratio.findViewById(ViewIds.et_proportion_width)).setText("4");
        ((EditText) ratio.findViewById(ViewIds.et_proportion_height)).setText("3");
        ratio.findViewById(ViewIds.tv_proportion_confirm).performClick();
        label(transform, "完成").performClick();
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        String path = edit.getIntent().getStringExtra("Video_Path");
        assertNotEquals(source, path);
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        // The ratio is compared with a tolerance of 0.02, so anything from about 1.313 to 1.353
        // passes for 4/3 ≈ 1.333.
        assertEquals(4 / 3f, info.width / (float) info.height, 0.02f);
        assertEquals(2000, info.duration);
    }

    /** Inside with an image background, then a colour one: the frame is the image's size, resp. the source's
     *  with the colour layer drawn by the transcoder's ColorEffect filter (the video cropped to the aspect inside). */
    @Test
    public void insideImageAndColourBackgrounds() throws Exception {
        // An image background sends the picker to images, and pick(0) takes the 800x600 image. The
        // frame comes out 800x600 even though 1:1 is chosen.
        VideoInsideActivity inside = inside(ViewIds.ctv_bgs_image);
        AppHost.follow(500);
        Studio.pick(0);
        TXVideoEditConstants.TXVideoInfo info = complete(inside, ViewIds.ctv_bgs_1_1);
        assertEquals(800, info.width);
        assertEquals(600, info.height);

        inside = inside(ViewIds.ctv_bgs_color);
        AppHost.idle(200);
        View colour = dialog(inside, "ColorSelectDialog");
        ((EditText) colour.findViewById(ViewIds.et_dcs_red)).setText("255");
        colour.findViewById(ViewIds.tv_dcs_confirm).performClick();
        // Logs are cleared here, so only the second compose's Mp4Composer lines are scanned.
        ShadowLog.clear();
        info = complete(inside, ViewIds.ctv_bgs_4_3);
        // With a colour background, the frame keeps the source's 540x960 although 4:3 is chosen.
        assertEquals(540, info.width);
        assertEquals(960, info.height);
        boolean filtered = false;
        // Any Mp4Composer line ending in " filter ColorEffect" counts as proof that the colour
        // layer went through that filter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mp4Composer")) {
            filtered |= item.msg.endsWith(" filter ColorEffect");
        }
        assertTrue(filtered);
    }

    /** Inside (Hot tab) on a 540x960 gallery video (an image in the gallery too); picks the background kind. */
    private static VideoInsideActivity inside(int background) throws Exception {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        Studio.image(800, 600);
        // Index 2 leads to Inside; the background argument is the view id of the kind to click in
        // BgSelectDialog.
        Studio.tool(home, 2);
        VideoInsideActivity inside = (VideoInsideActivity) Studio.pick(0);
        inside.bgSelect(null);
        AppHost.idle(200);
        dialog(inside, "BgSelectDialog").findViewById(background).performClick();
        return inside;
    }

    private static TXVideoEditConstants.TXVideoInfo complete(VideoInsideActivity inside, int size) {
        inside.videoSizeSetting(null);
        AppHost.idle(200);
        // The size argument is the view id of the aspect option to click in SizeSelectDialog.
        dialog(inside, "SizeSelectDialog").findViewById(size).performClick();
        inside.complete(null);
        return edited();
    }

    private static View label(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view under the decor whose text contains the given text, ignoring case.
        // found.get(0) throws if nothing matches; with several matches, the first in traversal
        // order wins.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static View popup() {
        // Returns the newest PopupWindow shown anywhere in the app, so it must be called right
        // after the click that opened the intended popup.
        return shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
    }

    /** Inside (Hot tab): the source cropped to 1:1 and laid over a background video scaled to that frame. */
    @Test
    public void insideLaysTheVideoOverABackgroundInTheChosenAspect() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        Studio.video(3000, 720, 720);
        // The 540x960 source at 1:1 yields 540x540, and the 720x720 background is scaled to that
        // frame.
        TXVideoEditConstants.TXVideoInfo info = insideOverVideo(home);
        assertEquals(540, info.width);
        assertEquals(540, info.height);
    }

    /** A background video that already has the frame's size is used as it is, and stays in the gallery. */
    @Test
    public void insideKeepsABackgroundVideoOfTheFramesSize() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        String background = Studio.video(3000, 540, 540);
        insideOverVideo(home);
        // A 540x540 background already fits the 540x540 frame, so it is used as it is and its
        // gallery file still exists afterwards.
        assertTrue(new File(background).exists());
    }

    /** Inside on the gallery's first video over its second as the background, in 1:1. */
    private static TXVideoEditConstants.TXVideoInfo insideOverVideo(Activity home) {
        Studio.tool(home, 2);
        VideoInsideActivity inside = (VideoInsideActivity) Studio.pick(0);
        inside.bgSelect(null);
        AppHost.idle(200);
        dialog(inside, "BgSelectDialog").findViewById(ViewIds.ctv_bgs_video).performClick();
        // Choosing a video background opens the picker again; index 1 is the second seeded video,
        // used as the background.
        AppHost.follow(500);
        Studio.pick(1);
        inside.videoSizeSetting(null);
        AppHost.idle(200);
        dialog(inside, "SizeSelectDialog").findViewById(ViewIds.ctv_bgs_1_1).performClick();
        inside.complete(null);
        return edited();
    }

    private static View dialog(Activity activity, String tag) {
        // If no fragment has the tag, the null cast throws on getView, so callers idle before
        // looking a dialog up.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Nothing starts MakeGIF or Scale: started directly, each opens a picked video; making a GIF asks for a login first. */
    @Test
    public void makeGifAndScaleRunAsFarAsTheirCode() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        // MakeGIF is started over home directly, and follow then reaches the picker it opens.
        AppHost.start(new Intent(home, MakeGIFActivity.class), home, -1);
        AppHost.follow(500);
        MakeGIFActivity gif = (MakeGIFActivity) Studio.pick(0);
        // The scale label reads 1/4 before any choice is made.
        assertEquals("1/4", ((TextView) gif.findViewById(ViewIds.tv_make_gif_scale)).getText().toString());
        gif.complete(null);
        // Completing the GIF leads to LoginActivity rather than to a result.
        assertTrue(AppHost.follow(500) instanceof LoginActivity);

        // Scale is started over the current top activity, which is the login screen reached just
        // before.
        AppHost.start(new Intent(home, VideoScaleActivity.class), AppHost.top(), -1);
        AppHost.follow(500);
        VideoScaleActivity scale = (VideoScaleActivity) Studio.pick(0);
        assertNotNull(scale.findViewById(ViewIds.tcv_scale));
        assertFalse(scale.isFinishing());
    }
}
