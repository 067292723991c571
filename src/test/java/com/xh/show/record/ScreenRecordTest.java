/*
 * Runs one screen recording from start to finish under Robolectric. The test grants permissions,
 * binds the record service by hand, opens the recording tool from home and answers the capture
 * consent with a fake projection grant. A second tap on the record button must then hand the
 * recorded file to the video editor. Robolectric's behavior-change delegate is swapped only for
 * the duration of the run and restored in a finally block, so it is global state that later tests
 * see unchanged.
 */
package com.xh.show.record;

import android.Manifest;
import android.app.Activity;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.show.R;
import com.xh.stub.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360x640 dp screen keeps the home tool grid laid out the same way each run, which the
 * child index used in record() depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenRecordTest {

    /** The system's grant of a screen capture, as the capture-permission screen hands it back. */
    static Intent captureGrant() {
        // The granted projection travels as a binder under this extra key, so the grant holds an
        // IMediaProjection stub. Each method either does nothing or reports a video-only
        // projection that stays valid.
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new IMediaProjection.Stub() {
            public void start(IMediaProjectionCallback callback) {}
            public void stop() {}
            public boolean canProjectAudio() { return false; }
            public boolean canProjectVideo() { return true; }
            public boolean canProjectSecureVideo() { return false; }
            // Returning the flags unchanged lets a virtual display keep exactly the flags the app
            // asked for.
            public int applyVirtualDisplayFlags(int flags) { return flags; }
            public void registerCallback(IMediaProjectionCallback callback) {}
            public void unregisterCallback(IMediaProjectionCallback callback) {}
            public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
            public int getTaskId() { return -1; }
            public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {}
            public void setTaskId(int id) {}
            public boolean isValid() { return true; }
            public void notifyVirtualDisplayCreated(int id) {}
        });
        return new Intent().putExtras(extras);
    }

    @Test
    public void recordingStartedAndStoppedOpensTheEditorWithTheFile() {
        // the app targets SDK 25: Android applies "projection needs a callback" (change 269849258) only from
        // target SDK 34 on, Robolectric applies it to all apps
        Compatibility.BehaviorChangeDelegate host = Compatibility.getBehaviorChangeDelegate();
        // The wrapper reports this one change id as disabled and passes every other id to the
        // saved delegate. All other compatibility checks therefore answer as before.
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long id) {
                return id != 269849258L && host.isChangeEnabled(id);
            }
        });
        try {
            record();
        } finally {
            // The delegate is restored even when record() throws, because later tests share it.
            Compatibility.setBehaviorChangeDelegate(host);
        }
    }

    private void record() {
        AppHost.startServer();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Robolectric does not create services for bindService. The service is built here and its
        // binder registered for its component, so the activity's bind reaches this instance. The
        // test can then ask that same instance whether it is recording.
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHost.app(), RecordService.class), service.onBind(null));
        Activity main = AppHost.launchHome();
        RecyclerView tools = main.findViewById(R.id.rv_hot_top_tools);
        // Only children that are laid out exist in the RecyclerView, so index 7 depends on the
        // fixed screen size.
        tools.getChildAt(7).performClick(); // screen recording
        ScreenRecordActivity record = (ScreenRecordActivity) AppHost.follow(500);
        record.findViewById(R.id.tv_sr_record).performClick();
        // The record button asks for consent with startActivityForResult. The test answers that
        // request itself with RESULT_OK and the fake grant, without going through follow.
        ShadowActivity.IntentForResult ask = shadowOf(record).getNextStartedActivityForResult();
        shadowOf(record).receiveResult(ask.intent, Activity.RESULT_OK, captureGrant());
        assertTrue(service.isRecording());
        // After 1100 ms of looper time the button must already show the stop label.
        AppHost.idle(1100);
        assertEquals(record.getString(R.string.sr_record_stop), record.recordButton.getText().toString());
        record.findViewById(R.id.tv_sr_record).performClick();

        // The second tap must start the editor with action Edit and a Video_Path under the record
        // storage cache folder. It must also finish the recording screen.
        Intent editor = shadowOf(record).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Edit", editor.getStringExtra("action"));
        String path = editor.getStringExtra("Video_Path");
        assertTrue(path, path.startsWith(FileUtil.getCacheFile(record, CacheKeys.recordStorageKey).getPath()));
        assertTrue(record.isFinishing());
    }
}
