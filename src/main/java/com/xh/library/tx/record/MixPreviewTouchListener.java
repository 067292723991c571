/*
 * Passes every touch on the mix preview to activity.gestureDetector.
 */
package com.xh.library.tx.record;

import android.view.MotionEvent;
import android.view.View;

/// 通过Touch手势控制焦距
class MixPreviewTouchListener implements View.OnTouchListener {
    final VideoMixRecordActivity activity;

    MixPreviewTouchListener(VideoMixRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        // Returning true claims the gesture, so the later move and up events also reach this
        // listener.
        return true;
    }

}
