package com.xh.library.tx.transform;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TransformTest {

    /** The video handed to Edit. */
    private static TXVideoEditConstants.TXVideoInfo edited() {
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
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(ViewIds.tv_time_clip_add).performClick();
        }
        AppHost.idle(100);
        assertEquals(transform.getString(StringResourceIds.tx_transform_over_range, 3), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(ViewIds.tv_time_clip_delete).performClick();
        dialog.findViewById(ViewIds.tv_time_clip_delete).performClick();
        if (drop) {
            dialog.findViewById(ViewIds.xsb_time_clip_drop).performClick();
        }
        dialog.findViewById(ViewIds.tv_time_clip_confirm).performClick();
        AppHost.idle(200);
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

    /** Inside (Hot tab): the source cropped to 1:1 and laid over a background video scaled to that frame. */
    @Test
    public void insideLaysTheVideoOverABackgroundInTheChosenAspect() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        Studio.video(3000, 720, 720);
        Studio.tool(home, 2);
        VideoInsideActivity inside = (VideoInsideActivity) Studio.pick(0);
        inside.bgSelect(null);
        AppHost.idle(200);
        dialog(inside, "BgSelectDialog").findViewById(ViewIds.ctv_bgs_video).performClick();
        AppHost.follow(500);
        Studio.pick(1);
        inside.videoSizeSetting(null);
        AppHost.idle(200);
        dialog(inside, "SizeSelectDialog").findViewById(ViewIds.ctv_bgs_1_1).performClick();
        inside.complete(null);
        TXVideoEditConstants.TXVideoInfo info = edited();
        assertEquals(540, info.width);
        assertEquals(540, info.height);
    }

    private static View dialog(Activity activity, String tag) {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Nothing starts MakeGIF or Scale: started directly, each opens a picked video; making a GIF asks for a login first. */
    @Test
    public void makeGifAndScaleRunAsFarAsTheirCode() {
        Activity home = Studio.home();
        Studio.video(2000, 540, 960);
        AppHost.start(new Intent(home, MakeGIFActivity.class), home, -1);
        AppHost.follow(500);
        MakeGIFActivity gif = (MakeGIFActivity) Studio.pick(0);
        assertEquals("1/4", ((TextView) gif.findViewById(ViewIds.tv_make_gif_scale)).getText().toString());
        gif.complete(null);
        assertTrue(AppHost.follow(500) instanceof LoginActivity);

        AppHost.start(new Intent(home, VideoScaleActivity.class), AppHost.top(), -1);
        AppHost.follow(500);
        VideoScaleActivity scale = (VideoScaleActivity) Studio.pick(0);
        assertNotNull(scale.findViewById(ViewIds.tcv_scale));
        assertFalse(scale.isFinishing());
    }
}
