/*
 * Robolectric tests of the compose tool at position 1 of the Hot tab's grid. Clips are added to
 * the gallery, picked in order and joined in the chosen layout, and the result is handed to
 * VideoEditActivity. Each test measures the file named by the edit screen's Video_Path extra. The
 * pick helper waits until ComposeActivity lists every picked clip, and compose then clicks
 * tv_compose.
 */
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
        // Two portrait clips of the same 540x960 size, lasting 3000 ms and 2000 ms.
        return pick(layoutButton, new int[][]{{3000, 540, 960}, {2000, 540, 960}});
    }

    /** Compose from the Hot tab with the clips {ms, w, h} picked from the gallery in the given layout. */
    private ComposeActivity pick(int layoutButton, int[][] clips) {
        Activity home = Studio.home();
        int[] positions = new int[clips.length];
        for (int i = 0; i < clips.length; i++) {
            Studio.video(clips[i][0], clips[i][1], clips[i][2]);
            // Positions 0 to n-1 pick the clips in the order they were inserted.
            positions[i] = i;
        }
        ComposeActivity compose = (ComposeActivity) Studio.tool(home, 1);
        // The layout is chosen before any clip is added.
        compose.findViewById(layoutButton).performClick();
        compose.findViewById(ViewIds.iv_compose_add).performClick();
        AppHost.follow(500);
        Studio.pick(positions);
        // At most 50 follow steps, until getVideos() holds one entry per picked clip.
        for (int i = 0; i < 50 && compose.getVideos().size() < clips.length; i++) {
            AppHost.follow(200);
        }
        return compose;
    }

    private TXVideoEditConstants.TXVideoInfo compose(int layoutButton) {
        return compose(layoutButton, new int[][]{{3000, 540, 960}, {2000, 540, 960}});
    }

    /** The video composed and handed to Edit. */
    private TXVideoEditConstants.TXVideoInfo compose(int layoutButton, int[][] clips) {
        pick(layoutButton, clips).findViewById(ViewIds.tv_compose).performClick();
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        return TXVideoInfoReader.getInstance().getVideoFileInfo(edit.getIntent().getStringExtra("Video_Path"));
    }

    @Test
    public void frontBackJoinsClipsIntoTheirSummedDuration() {
        TXVideoEditConstants.TXVideoInfo info = compose(ViewIds.ll_compose_fb);
        // Joined in time: 3000 + 2000 = 5000 ms, and the width stays 540.
        assertEquals(5000, info.duration);
        assertEquals(540, info.width);
    }

    @Test
    public void leftRightPutsClipsSideBySide() {
        TXVideoEditConstants.TXVideoInfo info = compose(ViewIds.ll_compose_lr);
        // Side by side: 540 + 540 = 1080 wide, while the height stays 960.
        assertEquals(1080, info.width);
        assertEquals(960, info.height);
    }

    /** Up-down stacks two landscape clips; a quarter puts four portrait ones in a 2x2 grid. */
    @Test
    public void upDownAndQuarterDoubleTheCanvas() {
        TXVideoEditConstants.TXVideoInfo info = compose(ViewIds.ll_compose_ud, new int[][]{{3000, 960, 540}, {2000, 960, 540}});
        // Two 960x540 clips stacked: 540 + 540 = 1080 high. Four 540x960 clips in a grid make 2 x
        // 540 = 1080 by 2 x 960 = 1920.
        assertEquals(960, info.width);
        assertEquals(1080, info.height);
        int[] clip = {2000, 540, 960};
        info = compose(ViewIds.ll_compose_quarter, new int[][]{clip, clip, clip, clip});
        assertEquals(1080, info.width);
        assertEquals(1920, info.height);
    }

    /** Clips of different sizes side by side: the second is re-encoded into the smaller frame first (2 columns of 270x480). */
    @Test
    public void leftRightOfDifferentSizesReencodesFirst() {
        TXVideoEditConstants.TXVideoInfo info = compose(ViewIds.ll_compose_lr, new int[][]{{3000, 540, 960}, {2000, 360, 480}});
        // 2 x 270 = 540 wide and 480 high; the duration is 3000, the longer of the two clips
        // rather than their sum.
        assertEquals(540, info.width);
        assertEquals(480, info.height);
        assertEquals(3000, info.duration);
    }

    @Test
    public void aClipGoneBeforeJoiningIsReported() {
        ComposeActivity compose = pickTwo(ViewIds.ll_compose_fb);
        // Deleting the second clip's file after it was picked makes the join fail.
        new File(compose.getVideos().get(1).video.filePath).delete();
        compose.findViewById(ViewIds.tv_compose).performClick();
        AppHost.follow(500);
        assertEquals(compose.getString(StringResourceIds.tx_join_error_complete), ShadowToast.getTextOfLatestToast());
        // The compose screen must stay on top after showing the join error.
        assertEquals(compose, AppHost.top());
    }
}
