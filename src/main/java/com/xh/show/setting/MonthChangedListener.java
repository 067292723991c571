/*
 * Handles month-wheel changes by notifying the adapter and, unless a drag is in progress,
 * rebuilding the day wheel for the stored year and the newly selected month. During a drag, the
 * month scroll listener does the rebuild instead.
 */
package com.xh.show.setting;

import com.xh.library.view.wheel.OnWheelChangedListener;
import com.xh.library.view.wheel.WheelView;

class MonthChangedListener implements OnWheelChangedListener {
    final DateWheelView wheelView;
    final int year;

    MonthChangedListener(DateWheelView wheelView, int year) {
        this.wheelView = wheelView;
        this.year = year;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        //notify wheel adapter of data change
        wheel.getViewAdapter().notifyDataChangedEvent();

        if (!wheelView.monthScrolling) {
            //不在滚动, 需要变更日期
            wheelView.setupDayWheel(year, wheelView.getMonth());
        }

        //notify wheel adapter of data change
        wheel.getViewAdapter().notifyDataChangedEvent();
    }
}
