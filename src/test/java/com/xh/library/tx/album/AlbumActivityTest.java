/*
 * Robolectric tests of the album slideshow tool, opened from the Hot tab's grid at position 6.
 * Each test first puts three 720x1280 images in the gallery and opens the picker through
 * addImage(null). Picking all three must enable compose and lead to the edit screen with a 9000 ms
 * video. Picking only two must be refused with a toast that names the minimum, both in the picker
 * and in the transition setting.
 */
package com.xh.library.tx.album;

import android.app.Activity;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.Studio;
import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.stub.host.AppHost;
import com.xh.widget.media.LocalMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlbumActivityTest {

    /**
     * Returns the album screen, not the picker now on top; callers then drive the picker through
     * Studio.pick.
     */
    private AlbumActivity openAlbumPicker() throws Exception {
        Activity home = Studio.home();
        for (int i = 0; i < 3; i++) {
            Studio.image(720, 1280);
        }
        AlbumActivity album = (AlbumActivity) Studio.tool(home, 6);
        // Called with a null View, as a click handler would be, and must bring LocalMediaActivity
        // to the top.
        album.addImage(null);
        assertTrue(AppHost.follow(500) instanceof LocalMediaActivity);
        return album;
    }

    @Test
    public void threeImagesMakeASlideshowForEdit() throws Exception {
        AlbumActivity album = openAlbumPicker();
        Studio.pick(0, 1, 2);
        for (int i = 0; i < 50 && !album.findViewById(ViewIds.tv_album_compose).isEnabled(); i++) {
            AppHost.follow(200);
        }
        // Called only after compose becomes enabled, or once the 50 steps run out.
        album.complete(null);
        VideoEditActivity edit = Studio.until(VideoEditActivity.class);
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(edit.getIntent().getStringExtra("Video_Path"));
        assertEquals(3 * 3000, info.duration); // three pictures of the stand-in's 3 s each
        assertEquals(720, info.width);
        assertTrue(album.isFinishing());
    }

    @Test
    public void fewerImagesThanTheMinimumAreRefused() throws Exception {
        AlbumActivity album = openAlbumPicker();
        // Formatted with 3, the minimum number of images, so it can be compared with the toast
        // text exactly.
        String refusal = album.getString(StringResourceIds.tx_album_error_no_image, 3);
        // After picking two, the picker stays on top instead of returning.
        assertTrue(Studio.pick(0, 1) instanceof LocalMediaActivity);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());

        AppHost.top().onBackPressed();
        assertEquals(album, AppHost.follow(500));
        assertFalse(album.findViewById(ViewIds.tv_album_compose).isEnabled());
        // With too few images, transitionSetting shows the same refusal as the picker.
        album.transitionSetting(null);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }
}
