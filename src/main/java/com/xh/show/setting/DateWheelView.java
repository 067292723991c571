/*
 * Builds a year/month/day picker from three wheels in one inflated layout. setDateYear must run
 * first: it fixes the year range, then cascades into setupMonthWheel and setupDayWheel, so the day
 * wheel holds the day count for the chosen month and year. Listener classes in this package
 * rebuild the month and day wheels when the year or month changes, and use the two scrolling flags
 * to wait until a drag ends. getCurrentDate reads the three wheels and clamps the result to the
 * present moment.
 */
package com.xh.show.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.library.view.wheel.WheelView;
import com.xh.library.view.wheel.adapter.NumericWheelAdapter;
import com.xh.show.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateWheelView extends FrameLayout {
    /**
     * Each wheel maps its index to a number through its NumericWheelAdapter, and none has an
     * adapter until setDateYear runs.
     */
    private WheelView yearWheel, monthWheel, dayWheel;
    /**
     * This is the first year of the year wheel, which setSelectedDate subtracts to turn a calendar
     * year into a wheel index.
     */
    private int startYear;
    /**
     * The scroll listeners set these flags while a wheel is dragged, and the change listeners skip
     * rebuilding while a flag is true.
     */
    boolean monthScrolling, yearScrolling;

    public DateWheelView(Context context) {
        super(context);
        initView(context);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //加载日期选择wheel
        View view = inflater.inflate(R.layout.wheel_date, null, false);

        yearWheel = (WheelView) view.findViewById(R.id.wheel_year);
        yearWheel.setWheelBackground(R.drawable.wheel_bg);
        yearWheel.setWheelForeground(R.drawable.wheel_val);
        monthWheel = (WheelView) view.findViewById(R.id.wheel_month);
        monthWheel.setWheelBackground(R.drawable.wheel_bg);
        monthWheel.setWheelForeground(R.drawable.wheel_val);
        dayWheel = (WheelView) view.findViewById(R.id.wheel_day);
        dayWheel.setWheelBackground(R.drawable.wheel_bg);
        dayWheel.setWheelForeground(R.drawable.wheel_val);

        addView(view, params);
    }

    /**
     * 注意：该方法开销较大会创建新的对象。
     */
    public void setDateYear(int startYear, int endYear) {
        this.startYear = startYear;
        // The old adapter was registered as a changing listener, so it is detached before the new
        // adapter replaces it.
        final NumericWheelAdapter oldAdapter = (NumericWheelAdapter) yearWheel.getViewAdapter();
        if (oldAdapter != null) {
            yearWheel.removeChangingListener(oldAdapter);
        }
        // Index 0 of this adapter is startYear, as setSelectedDate assumes. With startYear 2010,
        // the year 2016 sits at index 6.
        final NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), startYear, endYear);
        adapter.setColorStateListId(R.color.setting_date_wheel);
        yearWheel.setViewAdapter(adapter);
        yearWheel.addChangingListener(adapter);
        yearWheel.setVisibleItems(5);
        yearWheel.addChangingListener(new YearChangedListener(this));
        yearWheel.addScrollingListener(new YearScrollListener(this));

        //继续设置月/日
        setupMonthWheel(getYear());
    }

    /**
     * Moves each wheel to the given date. The year index is offset by startYear, the month index
     * is Calendar's zero-based month, and the day index is the day of month minus one. For
     * example, 5 March 2018 with startYear 2010 selects indices 8, 2 and 4. Call this only after
     * setDateYear has installed the adapters and startYear.
     */
    public void setSelectedDate(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);

        yearWheel.setCurrentItem(gc.get(Calendar.YEAR) - startYear);
        monthWheel.setCurrentItem(gc.get(Calendar.MONTH));
        dayWheel.setCurrentItem(gc.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * Installs a fresh 1-to-12 month adapter and registers change and scroll listeners that
     * capture the given year by value. Then it rebuilds the day wheel for that year and the
     * selected month; month n sits at index n-1.
     */
    void setupMonthWheel(final int year) {
        final NumericWheelAdapter oldAdapter = (NumericWheelAdapter) monthWheel.getViewAdapter();
        if (oldAdapter != null) {
            monthWheel.removeChangingListener(oldAdapter);
        }
        final NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), 1, 12);
        adapter.setColorStateListId(R.color.setting_date_wheel);
        monthWheel.setViewAdapter(adapter);
        monthWheel.addChangingListener(adapter);
        monthWheel.setVisibleItems(5);
        monthWheel.addChangingListener(new MonthChangedListener(this, year));
        monthWheel.addScrollingListener(new MonthScrollListener(this, year));

        //设置默认选中项
        monthWheel.setCurrentItem(monthWheel.getCurrentItem());

        //继续设置日期
        setupDayWheel(year, getMonth());
    }

    /**
     * Builds a day adapter running from 1 to the month's length, using the leap-year rule for
     * February. Month 2 of 2024 gives 1 to 29; of 2023, 1 to 28.
     */
    void setupDayWheel(final int year, int month) {
        final NumericWheelAdapter oldAdapter = (NumericWheelAdapter) dayWheel.getViewAdapter();
        if (oldAdapter != null) {
            dayWheel.removeChangingListener(oldAdapter);
        }
        final NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), 1,
                getDaysInMonth(month, isLeapYear(year)));
        adapter.setColorStateListId(R.color.setting_date_wheel);
        dayWheel.setViewAdapter(adapter);
        dayWheel.addChangingListener(adapter);
        dayWheel.setVisibleItems(5);
        dayWheel.addChangingListener(new DayChangedListener(this));

        //设置默认选中项
        dayWheel.setCurrentItem(dayWheel.getCurrentItem());
    }

    /**
     * Converts the selected index back into a year through the adapter. Before setDateYear there
     * is no adapter, and this throws NullPointerException.
     */
    final int getYear() {
        final NumericWheelAdapter adapter = (NumericWheelAdapter) yearWheel.getViewAdapter();
        return adapter.getItemNumber(yearWheel.getCurrentItem());
    }

    /**
     * Returns the month as 1 to 12, not Calendar's zero-based value.
     */
    final int getMonth() {
        final NumericWheelAdapter adapter = (NumericWheelAdapter) monthWheel.getViewAdapter();
        return adapter.getItemNumber(monthWheel.getCurrentItem());
    }

    private int getDay() {
        final NumericWheelAdapter adapter = (NumericWheelAdapter) dayWheel.getViewAdapter();
        return adapter.getItemNumber(dayWheel.getCurrentItem());
    }

    /**
     * Builds a local-midnight date from the wheels, subtracting one from the month because
     * GregorianCalendar months start at zero. A selection later than now is replaced by the
     * current time. Picking today yields midnight, which is not later than now, so midnight is
     * kept.
     */
    public Date getCurrentDate() {
        int year = getYear();
        int month = getMonth();
        int day = getDay();

        GregorianCalendar selected = new GregorianCalendar(year, month - 1, day);
        Date date = selected.getTime();
        Date now = new Date();
        if (date.getTime() > now.getTime()) {
            date = now;
        }
        return date;
    }

    /**
     * This is the Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
     */
    private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Returns number of days in month.
     *
     * @param month       The month from <code>1</code> to <code>12</code>.
     * @param isLeapYear <code>true</code> if year is leap,
     *                    <code>false</code> otherwise.
     * @return The number of days in month.
     */
    private static int getDaysInMonth(int month, boolean isLeapYear) {
        // Any month outside 1 to 12 falls to the default of 30 days.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return (isLeapYear ? 29 : 28);
            default:
                return 30;
        }
    }
}
