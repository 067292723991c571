/*
 * Handles year-wheel changes by rebuilding the month and day wheels for the new year unless a drag
 * is in progress, then notifying the year adapter. During a drag, the year scroll listener
 * rebuilds once when scrolling stops.
 */
package com.xh.show.setting;

import com.xh.library.view.wheel.OnWheelChangedListener;
import com.xh.library.view.wheel.WheelView;

class YearChangedListener implements OnWheelChangedListener {
    final DateWheelView wheelView;

    YearChangedListener(DateWheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (!wheelView.yearScrolling) {
            //年份变更, 需要重新设置月份/天
            wheelView.setupMonthWheel(wheelView.getYear());
        }

        //notify wheel adapter of data change
        wheel.getViewAdapter().notifyDataChangedEvent();
    }
}
