/*
 * Robolectric tests that load images from the test server through Meteor and check what each
 * ImageView ends up showing. The first test takes the path that tags views with a Glide Request: a
 * good URL must show a portrait cover, and a missing file must fail and show the placeholder. The
 * second test configures Meteor's own loader and follows one URL from network to the memory cache
 * and the disk cache. It stops the server midway, so the later loads can only come from the
 * caches.
 */
package com.xh.library.cache;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.xh.library.cache.imageloader.drawable.KeyedBitmapDrawable;
import com.xh.library.cache.meteor.Meteor;
import com.xh.show.R;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Covers from the server stand-in shown through Meteor, on the Glide path and on the app's own loader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeteorTest {

    /**
     * Attaches a new view to the activity with 90x160 layout params, giving the loader a
     * portrait-sized target.
     */
    private static ImageView imageIn(Activity activity) {
        ImageView view = new ImageView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(90, 160));
        return view;
    }

    /**
     * Tells a cover from the placeholder by shape alone: a non-empty bitmap taller than it is
     * wide. For example, 90x160 passes and a square fails.
     */
    private static boolean isCover(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() > 0
                && ((BitmapDrawable) drawable).getBitmap().getHeight() > ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    /** The placeholder (bg_img_holder) is a small square image; covers are portrait. */
    private static boolean isPlaceholder(Drawable drawable) {
        return drawable instanceof BitmapDrawable && !isCover(drawable);
    }

    @Test
    public void glideShowsCoverAndPlaceholderForFailingUrl() {
        StubServer server = AppHost.startServer();
        Activity home = AppHost.launchHome();
        ImageView cover = imageIn(home), broken = imageIn(home);
        Meteor.with(home).load(server.getBaseUrl() + "/files/c1.png", cover);
        Meteor.with(home).load(server.getBaseUrl() + "/files/missing.png", broken);
        // At most 50 AppHost.follow(200) steps, stopping once both loads have settled. The failure
        // is read from the Glide Request stored as the broken view's tag.
        for (int i = 0; i < 50 && !(isCover(cover.getDrawable()) && ((Request) broken.getTag()).isFailed()); i++) {
            AppHost.follow(200);
        }
        assertTrue(String.valueOf(cover.getDrawable()), isCover(cover.getDrawable()));
        assertTrue(((Request) broken.getTag()).isFailed());
        assertTrue(String.valueOf(broken.getDrawable()), isPlaceholder(broken.getDrawable()));
    }

    @Test
    public void imageLoaderShowsCoverThenServesItFromMemoryAndDisk() {
        StubServer server = AppHost.startServer();
        Activity home = AppHost.launchHome();
        // the device's free memory (Robolectric reports none), from which the loader sizes its memory cache
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512L << 20 = 536,870,912 bytes, which is 512 MiB.
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Meteor.getInstance().configure(false, R.drawable.bg_img_holder);
        String url = server.getBaseUrl() + "/files/c1.png";
        ImageView first = imageIn(home);
        Meteor.with(home).load(url, first);
        // Checked straight after load, before any follow step, so the placeholder must be set
        // synchronously.
        assertTrue("placeholder while loading", isPlaceholder(first.getDrawable()));
        File[] disk = new File[0];
        // Waits for a KeyedBitmapDrawable and for more than one file in the images cache
        // directory. disk starts empty, so at least one step always runs before the first check
        // passes.
        for (int i = 0; i < 50 && !(first.getDrawable() instanceof KeyedBitmapDrawable && disk.length > 1); i++) {
            AppHost.follow(200);
            disk = new File(home.getCacheDir(), "images").listFiles();
        }
        assertTrue(String.valueOf(first.getDrawable()), isCover(first.getDrawable()));
        assertTrue("written to the disk cache", disk.length > 1);
        // From here on, every cover must come from a cache.
        server.stop();

        // memory hit: shown at once, without the server
        ImageView second = imageIn(home);
        Meteor.with(home).load(url, second);
        assertTrue(String.valueOf(second.getDrawable()), isCover(second.getDrawable()));

        // the application's booster has its own memory cache: the cover comes from the disk cache
        ImageView third = imageIn(home);
        Meteor.with(home.getApplication()).load(url, third);
        // Unlike the memory hit above, this load must not be answered at once.
        assertTrue(isPlaceholder(third.getDrawable()));
        // Allows at most 25 steps, half the earlier limit.
        for (int i = 0; i < 25 && !isCover(third.getDrawable()); i++) {
            AppHost.follow(200);
        }
        assertTrue(String.valueOf(third.getDrawable()), isCover(third.getDrawable()));
    }
}
