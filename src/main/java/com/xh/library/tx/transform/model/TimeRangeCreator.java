/*
 * Parcelable.Creator for TimeRange. createFromParcel and newArray each delegate to a public
 * helper, which either builds a TimeRange from the Parcel or allocates an array of the requested
 * size whose elements stay null.
 */
package com.xh.library.tx.transform.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TimeRangeCreator implements Parcelable.Creator<TimeRange> {
    @Override
    public TimeRange createFromParcel(Parcel source) {
        return this.createTimeRange(source);
    }

    @Override
    public TimeRange[] newArray(int size) {
        return this.newTimeRangeArray(size);
    }

    public TimeRange createTimeRange(Parcel source) {
        return new TimeRange(source);
    }

    public TimeRange[] newTimeRangeArray(int size) {
        return new TimeRange[size];
    }
}
