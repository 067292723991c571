/*
 * Links the screen-record activity to the recording service. Once connected, it stores the
 * service, registers the activity's callback, enables the record button and restores the button
 * state and elapsed time, so a recording already running shows correctly.
 */
package com.xh.show.record;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class RecordServiceConnection implements ServiceConnection {
    final ScreenRecordActivity activity;

    RecordServiceConnection(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // This cast throws ClassCastException if the bound binder is not a RecordBinder.
        RecordBinder binder = (RecordBinder) iBinder;
        activity.recordService = binder.getService();
        activity.recordService.setCallback(activity.callback);
        activity.recordButton.setEnabled(true);
        activity.updateRecordButton(activity.recordService.isRecording());
        activity.updateTimeText(activity.recordService.getElapsedMillis());
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
