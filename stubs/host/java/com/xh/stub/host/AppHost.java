/*
 * The device's part under Robolectric (the app's host here): starts the app server stand-in,
 * points the app's server setting at it, installs QQ (com.tencent.mobileqq, a launcher activity)
 * on the device, starts the manifest's LAUNCHER activity and then each
 * activity the app asks for, as a device would, and takes screenshots. Used by the start
 * command (AppLauncher) and by the tests. Not part of the app.
 */
package com.xh.stub.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.xh.library.prefs.PrefsManager;
import com.xh.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {
    private static StubServer server;
    /** Activities started so far, oldest first, with their controllers. */
    public static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** For each started activity: who started it, with which intent and request code, and whether its result went back. */
    private static final List<Object[]> origins = new ArrayList<>();

    private AppHost() {
    }

    /** A fresh server stand-in on a free port; the app's server setting points at it. */
    public static StubServer startServer() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        PrefsManager.getInstance().putString("server_url", server.getBaseUrl());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the LAUNCHER activity of the manifest, on a device that has QQ. */
    public static Activity launch() {
        started.clear();
        origins.clear();
        installQq();
        Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(main, null, -1);
    }

    /** QQ on the device: its package with a launcher activity (the app's QQ login, share and contact use it). */
    private static void installQq() {
        ComponentName splash = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(splash);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(splash, launcher);
    }

    /** Launches the app and, on a first launch, agrees to the protocol as a user would; returns the activity reached. */
    public static Activity launchHome() {
        launch();
        idle(300);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(com.xh.show.R.id.tv_cd_btn_right).performClick();
        }
        return follow(2500);
    }

    /** Starts the activity an intent names, as the system would, on top of the caller (which pauses). */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent, Activity caller, int requestCode) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            // When nothing matches, this gives null. Android's startActivity throws
            // ActivityNotFoundException instead.
            if (info == null) {
                return null;
            }
            name = info.activityInfo.name;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            if (caller != null && !caller.isFinishing()) {
                controllerOf(caller).pause();
            }
            // Intent flags such as FLAG_ACTIVITY_CLEAR_TOP are not applied here, unlike Android.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            origins.add(new Object[] {caller, intent, requestCode, false});
            return controller.get();
        } catch (ClassNotFoundException e) {
            return null; // another app's screen: not on this device
        }
    }

    /** Runs the main looper (and its clock) for a while, letting background work finish. */
    public static void idle(long millis) {
        long step = 20;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the app run for a while, starting each activity it asks for; returns the one on top. */
    public static Activity follow(long millis) {
        long step = 100;
        for (long t = 0; t < millis; t += step) {
            idle(step);
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while ((next = shadowOf(started.get(0).get()).getNextStartedActivityForResult()) != null) {
                shadowOf(app()).getNextStartedActivity();
                Activity caller = top();
                start(next.intent, caller != null ? caller : started.get(started.size() - 1).get(), next.requestCode);
            }
            deliverResults();
        }
        return top();
    }

    /** Gives each finished activity's result to the one that started it, which resumes. */
    private static void deliverResults() {
        for (int i = 0; i < started.size(); i++) {
            Activity activity = started.get(i).get();
            Object[] origin = origins.get(i);
            Activity caller = (Activity) origin[0];
            if (!activity.isFinishing() || Boolean.TRUE.equals(origin[3])) {
                continue;
            }
            origin[3] = true;
            if (caller == null || caller.isFinishing()) {
                continue;
            }
            if ((Integer) origin[2] >= 0) {
                shadowOf(caller).receiveResult((Intent) origin[1], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (caller == top()) {
                controllerOf(caller).resume();
            }
        }
    }

    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** The newest started activity that has not finished. */
    public static Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
