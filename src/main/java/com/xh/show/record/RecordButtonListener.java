/*
 * Record button handler. It makes sure camera and microphone permission are granted, then either
 * stops a running recording or asks the system for screen-capture consent, with the result
 * returning to ScreenRecordActivity under request code 240.
 */
package com.xh.show.record;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;

class RecordButtonListener implements View.OnClickListener {
    final ScreenRecordActivity activity;

    RecordButtonListener(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean hasPermission = activity.hasPermission(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        if (!hasPermission) {
            // After the request, this click is dropped; the user must tap again once permission is
            // granted.
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO});
            return;
        }

        if (activity.recordService.isRecording()) {
            boolean stopSuccess = activity.recordService.stopRecording();
            if (!stopSuccess) {
                // On a failed stop, reset the timer and redraw the button from the service's real
                // state, then tell the user.
                activity.updateTimeText(0);
                activity.updateRecordButton(activity.recordService.isRecording());
                ToastUtils.show(activity.getBaseContext(), R.string.sr_record_not_support);
            }
        } else {
            Intent captureIntent = activity.projectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(captureIntent, 240);
        }
    }
}
