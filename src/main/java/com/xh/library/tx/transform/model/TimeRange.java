/*
 * A mutable start and end pair that can be passed through Android Parcels. The static CREATOR
 * hands reconstruction to TimeRangeCreator, which calls the protected Parcel constructor.
 */
package com.xh.library.tx.transform.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeRange implements Parcelable {
    public long start;
    public long end;
    
    public TimeRange() {
        this.end = 0L;
        this.start = 0L;
    }

    /**
     * Reads start and then end, the same order writeToParcel writes them; reading them in the
     * other order would swap the two values.
     */
    protected TimeRange(Parcel in) {
        start = in.readLong();
        end = in.readLong();
    }

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }

    public static final Creator<TimeRange> CREATOR = new TimeRangeCreator();
}
