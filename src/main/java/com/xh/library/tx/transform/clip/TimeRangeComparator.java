/*
 * Orders time ranges by start alone, in ascending order; ranges with equal starts compare as equal
 * whatever their ends.
 */
package com.xh.library.tx.transform.clip;

import com.xh.library.tx.transform.model.TimeRange;

import java.util.Comparator;

class TimeRangeComparator implements Comparator<TimeRange> {
    final ClipDialogCallback handler;

    TimeRangeComparator(ClipDialogCallback callback) {
        handler = callback;
    }

    @Override
    public int compare(TimeRange r0, TimeRange r1) {
        return compareStart(r0, r1);
    }

    public int compareStart(TimeRange range0, TimeRange range1) {
        // Comparing the long starts directly, instead of subtracting them, means no long
        // difference has to be narrowed to an int.
        if (range0.start < range1.start)
            return -1;
        if (range0.start > range1.start)
            return 1;
        return 0;
    }
}
