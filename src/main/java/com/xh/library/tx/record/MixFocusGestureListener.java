/*
 * Turns a single tap on the mix-record preview into a VideoMixRecordActivity.focusAt call at the
 * tap's pixel coordinates, with the coordinates truncated to int.
 */
package com.xh.library.tx.record;

import android.view.GestureDetector;
import android.view.MotionEvent;

/// 通过手势控制焦距
class MixFocusGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoMixRecordActivity activity;

    MixFocusGestureListener(VideoMixRecordActivity activity){
        this.activity = activity;
    }

    /// 继承自GestureDetector.SimpleOnGestureListener
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        activity.focusAt((int) e.getX(), (int) e.getY());
        return false;
    }
}
