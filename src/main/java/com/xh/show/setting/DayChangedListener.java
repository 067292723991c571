/*
 * Listens for day-wheel selection changes and only tells the wheel's adapter that its data
 * changed, so the adapter's observers refresh after each change.
 */
package com.xh.show.setting;

import com.xh.library.view.wheel.OnWheelChangedListener;
import com.xh.library.view.wheel.WheelView;

class DayChangedListener implements OnWheelChangedListener {
    final DateWheelView wheelView;

    DayChangedListener(DateWheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        //notify wheel adapter of data change
        wheel.getViewAdapter().notifyDataChangedEvent();
    }
}
