/*
 * Tracks drags on the month wheel through the shared monthScrolling flag, which stops the change
 * listener from rebuilding days mid-drag. When scrolling stops, it clears the flag and rebuilds
 * the day wheel once for the final month.
 */
package com.xh.show.setting;

import com.xh.library.view.wheel.OnWheelScrollListener;
import com.xh.library.view.wheel.WheelView;

class MonthScrollListener implements OnWheelScrollListener {
    final DateWheelView wheelView;
    final int year;

    MonthScrollListener(DateWheelView wheelView, int year) {
        this.wheelView = wheelView;
        this.year = year;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        wheelView.monthScrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        wheelView.monthScrolling = false;
        //月份变更, 需要重新设置日期
        wheelView.setupDayWheel(year, wheelView.getMonth());
    }
}
