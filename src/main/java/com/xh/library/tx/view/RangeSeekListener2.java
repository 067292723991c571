package com.xh.library.tx.view;

/**
 * {@link XSeekBar} 的选择区间监听：按下滑块 onRangePressed，拖动 onRangeChanged，松开 onRangeReleased
 */
public interface RangeSeekListener2 {
    /**
     * start and end are the selected min and max; called on every move and once more on release.
     */
    void onRangeChanged(XSeekBar seekBar, int start, int end);

    void onRangePressed();

    void onRangeReleased();
}
