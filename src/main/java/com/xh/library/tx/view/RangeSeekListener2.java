package com.xh.library.tx.view;

/**
 * {@link XSeekBar} 的选择区间监听：按下滑块 onRangeCanceled，拖动 onRangeChanged，松开 onRangeConfirmed
 */
public interface RangeSeekListener2 {
    void onRangeChanged(XSeekBar seekBar, int start, int end);

    void onRangeCanceled();

    void onRangeConfirmed();
}
