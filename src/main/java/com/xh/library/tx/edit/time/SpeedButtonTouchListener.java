/*
 * Splits a press on a speed button into a short tap or a long hold using a delayed handler
 * message. On touch down it posts message 1, carrying the button's index and that index's colour,
 * to fire after longPressTimeout. On release or cancel, a message still queued means the hold was
 * short: it is removed and save runs. Otherwise the message already fired, so commitPendingRange
 * runs.
 */
package com.xh.library.tx.edit.time;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class SpeedButtonTouchListener implements View.OnTouchListener {
    final TESpeedDialog speedDialog;

    SpeedButtonTouchListener(TESpeedDialog dialog) {
        this.speedDialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Message msg;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int index = speedDialog.indexOfSpeedView(view.getId());
            msg = speedDialog.handler.obtainMessage(1, index, TESpeedDialog.colorOf(index));
            speedDialog.handler.sendMessageDelayed(msg, TESpeedDialog.longPressTimeout);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // A pending message 1 means the finger lifted before longPressTimeout ran out.
            if (speedDialog.handler.hasMessages(1)) {
                speedDialog.handler.removeMessages(1);
                speedDialog.save();
            } else {
                speedDialog.commitPendingRange();
            }
        }
        // Consuming every event keeps the following up or cancel coming to this listener.
        return true;
    }
}
