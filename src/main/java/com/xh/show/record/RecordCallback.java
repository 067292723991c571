/*
 * Listener for recording lifecycle events. Each event reports the RecordConfig in use, plus an
 * error code or the elapsed milliseconds where relevant.
 */
package com.xh.show.record;

public interface RecordCallback {
    void onRecordStart(RecordConfig config);

    void onRecordError(RecordConfig config, int errorCode);

    void onRecordTick(RecordConfig config, long elapsedMillis);

    void onRecordStop(RecordConfig config);
}
