/*
 * Marks the year wheel as dragging through the shared yearScrolling flag so that change events
 * skip rebuilding. On scroll end, it clears the flag and rebuilds the month and day wheels for the
 * final year.
 */
package com.xh.show.setting;

import com.xh.library.view.wheel.OnWheelScrollListener;
import com.xh.library.view.wheel.WheelView;

class YearScrollListener implements OnWheelScrollListener {
    final DateWheelView wheelView;

    YearScrollListener(DateWheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        wheelView.yearScrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        wheelView.yearScrolling = false;
        //年份变更, 需要重新设置月份/天
        wheelView.setupMonthWheel(wheelView.getYear());
    }
}
