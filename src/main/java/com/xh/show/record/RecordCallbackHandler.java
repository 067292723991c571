/*
 * Relays recording events to the screen-record activity. Start, stop, error and tick each refresh
 * the record button or the elapsed-time text, and a stop that carries a config opens the editor on
 * its output path.
 */
package com.xh.show.record;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;

class RecordCallbackHandler implements RecordCallback {
    final ScreenRecordActivity activity;

    RecordCallbackHandler(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStart(RecordConfig config) {
        // The button state is read back from the service, so it always matches what the service
        // reports.
        activity.updateRecordButton(activity.recordService.isRecording());
    }

    @Override
    public void onRecordStop(RecordConfig config) {
        activity.updateRecordButton(activity.recordService.isRecording());
        if (config != null) {
            activity.openEditor(config.outputPath);//录屏成功后打开编辑
        } else {
            // A stop without a config is sent down the error path with code -3.
            onRecordError(null, -3);
        }
    }

    @Override
    public void onRecordError(RecordConfig config, int error) {
        ToastUtils.show(activity.getBaseContext(), R.string.sr_record_fail);//录屏失败
        activity.updateRecordButton(activity.recordService.isRecording());
        // After a failure the elapsed-time display is reset to zero.
        activity.updateTimeText(0);
    }

    @Override
    public void onRecordTick(RecordConfig config, long ticker) {
        activity.updateTimeText(ticker);
    }
}
