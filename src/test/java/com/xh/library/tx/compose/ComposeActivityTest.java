package com.xh.library.tx.compose;

import android.app.Activity;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.Studio;
import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.stub.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ComposeActivityTest {

    /** Compose from the Hot tab with two clips picked from the gallery in the given layout. */
    private ComposeActivity pickTwo(int layoutButton) {
        Activity home = Studio.home();
        Studio.video(3000, 540, 960);
        Studio.video(2000, 540, 960);
        ComposeActivity compose = (ComposeActivity) Studio.tool(home, 1);
        compose.findViewById(layoutButton).performClick();
        compose.findViewById(ViewIds.iv_compose_add).performClick();
        AppHost.follow(500);
        Studio.pick(0, 1);
        for (int i = 0; i < 50 && compose.getVideos().size() < 2; i++) {
            AppHost.follow(200);
        }
        return compose;
    }

    /** The video composed and handed to Edit. */
    private TXVideoEditConstants.TXVideoInfo compose(int layoutButton) {
        pickTwo(layoutButton).findViewById(ViewIds.tv_compose).performClick();
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        return TXVideoInfoReader.getInstance().getVideoFileInfo(edit.getIntent().getStringExtra("Video_Path"));
    }

    @Test
    public void frontBackJoinsClipsIntoTheirSummedDuration() {
        TXVideoEditConstants.TXVideoInfo info = compose(ViewIds.ll_compose_fb);
        assertEquals(5000, info.duration);
        assertEquals(540, info.width);
    }

    @Test
    public void leftRightPutsClipsSideBySide() {
        TXVideoEditConstants.TXVideoInfo info = compose(ViewIds.ll_compose_lr);
        assertEquals(1080, info.width);
        assertEquals(960, info.height);
    }

    @Test
    public void aClipGoneBeforeJoiningIsReported() {
        ComposeActivity compose = pickTwo(ViewIds.ll_compose_fb);
        new File(compose.getVideos().get(1).video.filePath).delete();
        compose.findViewById(ViewIds.tv_compose).performClick();
        AppHost.follow(500);
        assertEquals(compose.getString(StringResourceIds.tx_join_error_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(compose, AppHost.top());
    }
}
