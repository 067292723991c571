package com.xh.library.tx.edit.time;

public interface TimeEditCallback {

    void onTimeRangeChanged(long startTimeMS, long endTimeMS);

    void onPlayToggle();

    void onConfirm();

    void onReset();

    void onDismiss();

}
