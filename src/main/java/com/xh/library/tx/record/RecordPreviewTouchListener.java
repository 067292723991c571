/*
 * Routes every touch on the record preview to activity.gestureDetector, and returns true so the
 * rest of each gesture keeps arriving here.
 */
package com.xh.library.tx.record;

import android.view.MotionEvent;
import android.view.View;

/// 通过Touch手势控制焦距
/// 实现View.OnTouchListener接口的onTouch方法
class RecordPreviewTouchListener implements View.OnTouchListener {
    final VideoRecordActivity activity;

    RecordPreviewTouchListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);   //交给手势识别器处理
        return true;
    }

}
