/*
 * Drives press-and-hold recording on the record button. ACTION_DOWN posts a
 * RecordLongPressRunnable that fires after the tap timeout and starts recording if the press is
 * still pending. While recording, vertical drags set the zoom, and up or cancel pauses recording.
 * The longPressing flag is shared with that runnable and marks a press still waiting out the
 * delay.
 */
package com.xh.library.tx.record;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xh.library.layout.StringResourceIds;
import com.xh.library.util.ToastUtils;

/// 录制按钮触摸监听 继承自 View.OnTouchListener
/**
 * long press recorder
 */
class RecordPressTouchListener implements View.OnTouchListener {
    final VideoRecordActivity activity;

    RecordPressTouchListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    private float startY;    // 手按下时的y坐标
    /**
     * Set by startLongPress, and cleared either by the runnable when recording starts or by
     * up/cancel when the finger lifts early.
     */
    boolean longPressing;    // 长按状态

    @Override   //继承自 View.OnTouchListener 因此需要重写该方法
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {    //获取手势动作（手指按下屏幕）
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();  //按下时获取按下时y坐标
                startLongPress();   //手指按下时开始等待长按
                break;

            case MotionEvent.ACTION_MOVE:   //获取手势动作（手指滑动屏幕）
                float moveY = event.getY(); //移动过程中的y坐标
                // The zoom ratio is the vertical distance from the press point divided by twice
                // the button height. For example, a 120 px button gives length 240, so a 60 px
                // drag up or down sets 0.25.
                int length = activity.recordButton.getHeight() << 1; //以按钮高度的两倍作为滑动基准
                if (activity.isRecording())  //如果当前正在录制
                    activity.setZoomRatio(Math.abs(startY - moveY) / length);  //调整变焦系数
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the flag here makes the pending runnable find it false, so recording
                // does not start.
                if (longPressing) { //未到长按时间就松开，提示需要长按
                    longPressing = false;   //定义长按失效
                    ToastUtils.show(activity.getBaseContext(), StringResourceIds.tx_record_error_long_press);
                } else
                    activity.pauseRecording();  //暂停录制
                break;
        }
        return false;
    }

    /// 开始按下事件
    private void startLongPress() {
        // This guard stops a second post while one is pending and ignores presses once recording
        // is on.
        if (!longPressing && !activity.isRecording()) {
            longPressing = true;
            // 延迟后开始录制，期间松开则视为未长按
            activity.recordButton.postDelayed(new RecordLongPressRunnable(this), ViewConfiguration.getTapTimeout());
        }
    }
}
