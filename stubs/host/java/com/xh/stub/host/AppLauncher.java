/*
 * The start command (README): boots the app in Robolectric from the manifest's LAUNCHER activity
 * through the real Application, with the server stand-in behind the server setting, lets the app
 * move on as it does, prints the activity showing and writes its screenshot. Not part of the app.
 */
package com.xh.stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.xh.show.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + AppHost.startServer().getBaseUrl());
        Activity activity = AppHost.launch();
        System.out.println("launched: " + activity.getClass().getName());
        AppHost.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // first launch: the protocol dialog waits for the user, who agrees
            View agree = dialog.findViewById(R.id.tv_cd_btn_right);
            System.out.println("protocol dialog shown; agreeing");
            agree.performClick();
        }
        activity = AppHost.follow(Long.getLong("wait", 6000));
        System.out.println("showing: " + activity.getClass().getName());
        File shot = AppHost.screenshot(activity, new File(System.getProperty("shot", "target/start.png")));
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }
}
