/*
 * Mutable color segment on a progress bar, parcelled as color, start, end in that order. The
 * two-argument constructor starts an empty range with end equal to start, so isValid stays false
 * until setEnd or setRange moves end past start. getStartTime and getEndTime return the same
 * values widened to long.
 */
package com.xh.library.tx.edit.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 进度条上的一段彩色区间，start/end 为进度（毫秒）
 */
public class ColorRange implements Parcelable {
    public static final Parcelable.Creator<ColorRange> CREATOR = new ColorRangeCreator();

    public final int color;
    public int start;
    public int end;

    public ColorRange(int color, int start) {
        this(color, start, start);
    }

    public ColorRange(int color, int start, int end) {
        this.color = color;
        this.start = start;
        this.end = end;
    }

    ColorRange(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt());
    }

    public int getColor() {
        return color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean isValid() {
        // The comparison is strict: a range from 100 to 100 is empty and invalid.
        return end > start;
    }

    public long getStartTime() {
        return start;
    }

    public long getEndTime() {
        return end;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
