/*
 * Handles single taps on the record preview by centring the activity's focusIndicator on the tap
 * point and passing that top-left position to setFocusPosition.
 */
package com.xh.library.tx.record;

import android.view.GestureDetector;
import android.view.MotionEvent;

/// 抽象类SimpleOnGestureListener实现GestureDetector.OnGestureListener用于点击事件
/// 点击调节焦点位置
class RecordFocusGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoRecordActivity activity;

    RecordFocusGestureListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    /*在屏幕上按下后立即松开的操作*/
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // For example, a tap at x=300 with an indicator 80 px wide gives left=260; top is worked
        // out the same way from the height.
        int left = (int) event.getX() - activity.focusIndicator.getWidth() / 2;  //焦点指示框左边位置
        int top = (int) event.getY() - activity.focusIndicator.getHeight() / 2;    //焦点指示框上边位置
        activity.setFocusPosition(left, top);    //设置焦点位置
        return false;
    }
}
