/*
 * Covers the in-app update: the stub server advertises a latest version, the home screen shows a
 * CustomDialog, and confirming it makes UpdateService download the APK and hand it to the
 * installer as a content URI. serveBinds must run before launchHome, so that binding UpdateService
 * returns a real binder. apkReadAs makes the package manager report a chosen version and signature
 * for the cached download path. The second test checks that no dialog appears without a newer
 * version, and that an APK whose signature differs from the installed app's is deleted instead of
 * handed on.
 */
package com.xh.show.base.update;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.xh.show.R;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;
import com.xh.widget.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The installed app's signature, which apkReadAs compares with the one it gives the download.
     * The test relies only on the two being equal or different.
     */
    static final Signature SIGNATURE = new Signature("30820122");

    /** The device's part: binding a service creates it (Robolectric only hands over a binder it was given). */
    public static void serveBinds() {
        // Builds and creates a real UpdateService, then registers its onBind(null) binder for that
        // component, so bindService delivers this binder.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHost.app(), UpdateService.class), service.onBind(null));
    }

    /** The device's part: the app is installed signed, and its package manager reads the downloaded APK as the given one. */
    static File apkReadAs(StubServer server, int versionCode, Signature signature) {
        ShadowPackageManager pm = shadowOf(AppHost.app().getPackageManager());
        // The installed package's signatures become SIGNATURE, the reference the downloaded APK is
        // checked against.
        pm.getInternalMutablePackageInfo(AppHost.app().getPackageName()).signatures = new Signature[] {SIGNATURE};
        // The cache file name is the hash of the APK URL the stub server serves, which is the same
        // path UpdateService downloads to.
        File apk = UpdateService.getCacheFile(AppHost.app(), UpdateService.hashFileName(server.getBaseUrl() + "/files/app.apk"));
        PackageInfo info = new PackageInfo();
        info.packageName = AppHost.app().getPackageName();
        info.versionCode = versionCode;
        info.signatures = new Signature[] {signature};
        pm.setPackageArchiveInfo(apk.getPath(), info);
        return apk;
    }

    static CustomDialog updateDialog(Activity activity) {
        // Returns the first CustomDialog among the activity's fragments, or null if none is
        // attached.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialog) {
                return (CustomDialog) fragment;
            }
        }
        return null;
    }

    /** Waits for the app to hand something to another app (the installer), without starting it. */
    static Intent handedOn(long ms) {
        // Peeks without removing, in 200 ms steps up to ms. getNextStartedActivity then takes that
        // intent, or returns null if nothing was started in time.
        for (long t = 0; t < ms && shadowOf(AppHost.app()).peekNextStartedActivity() == null; t += 200) {
            AppHost.idle(200);
        }
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void updateIsOfferedDownloadedAndHandedToInstaller() throws Exception {
        StubServer server = AppHost.startServer();
        // 31 is above the app's own version, 30, so an update is offered.
        server.setLatestVersion(31);
        serveBinds();
        File apk = apkReadAs(server, 31, SIGNATURE);
        Activity main = AppHost.launchHome();
        CustomDialog dialog = updateDialog(main);
        assertNotNull(dialog);
        // tv_cd_btn_right confirms the dialog and starts the download.
        dialog.getView().findViewById(R.id.tv_cd_btn_right).performClick();

        // Allows up to 10 s for the download, the signature check and the handoff.
        Intent install = handedOn(10000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI under the app's file_provider authority, ending in
        // the cached file's name.
        assertEquals("content", install.getData().getScheme());
        assertEquals(AppHost.app().getString(R.string.file_provider), install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + apk.getName()));
        assertTrue(apk.length() > 0); // the server's app.apk, saved
    }

    @Test
    public void noUpdateShowsNoDialogAndAnApkSignedOtherwiseIsDeleted() throws Exception {
        StubServer server = AppHost.startServer();
        serveBinds();
        assertNull(updateDialog(AppHost.launchHome())); // latestVersion 30 = the app's

        server.setLatestVersion(31);
        serveBinds();
        File apk = apkReadAs(server, 31, new Signature("3082beef")); // signed by someone else
        Activity main = AppHost.launchHome();
        updateDialog(main).getView().findViewById(R.id.tv_cd_btn_right).performClick();
        // For about 3 s no installer intent may appear, and the APK with the mismatched signature
        // must have been removed.
        assertNull(handedOn(3000));
        assertFalse(apk.exists());
    }
}
