/*
 * Range selection bar built on TESpeedSeekBar that reports touch gestures to a RangeSeekListener2.
 * The superclass handles each touch first, and the listener hears only about events the superclass
 * consumed.
 */
package com.xh.library.tx.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.library.tx.edit.view.TESpeedSeekBar;

/**
 * 选择区间的进度条（不自动隐藏），拖动时回调 {@link RangeSeekListener2}
 */
public class XSeekBar extends TESpeedSeekBar {
    private RangeSeekListener2 listener;

    public XSeekBar(Context context) {
        super(context);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectMinRange(int range) {
        setMinRange(range);
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekListener2 listener) {
        this.listener = listener;
    }

    /**
     * Returns true for every message and acts on none, so none of the superclass's handling of
     * these messages runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (handled && listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onRangePressed();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Reports the current selection on each move, reading it back from the
                    // superclass after it has processed the event.
                    listener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    break;
                // Release and cancel both send the final range before onRangeReleased, so the
                // listener gets the last values even when no move came first.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    listener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    listener.onRangeReleased();
                    break;
            }
        }
        return handled;
    }
}
