/*
 * Receives time-range edit events: new start and end in milliseconds, press, release, cancel and
 * confirm.
 */
package com.xh.library.tx.edit.time;

public interface TimeEditCallback {

    void onTimeRangeChanged(long startTimeMS, long endTimeMS);

    void onCancel();

    void onRangeReleased();

    void onRangePressed();

    void onConfirm();

}
