/*
 * Delayed task posted by RecordPressTouchListener. It starts recording only if the owner's
 * longPressing flag is still set when it runs, and clears the flag first.
 */
package com.xh.library.tx.record;

class RecordLongPressRunnable implements Runnable{
    final RecordPressTouchListener owner;

    RecordLongPressRunnable(RecordPressTouchListener recordPressTouchListener){
        this.owner = recordPressTouchListener;
    }

    /// 长按时候调用的方法
    @Override
    public void run() {
        if (owner.longPressing) {
            owner.longPressing = false;
            owner.activity.startRecording();
        }
    }
}
