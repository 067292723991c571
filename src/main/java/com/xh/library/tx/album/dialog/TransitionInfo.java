/*
 * Parcelable pair of a transition type number and its display label. It is written and read in the
 * same order, the int first and then the string. CREATOR builds instances through the Parcel
 * constructor.
 */
package com.xh.library.tx.album.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class TransitionInfo implements Parcelable {

    public static final Creator<TransitionInfo> CREATOR = new TransitionInfoCreator();

    public final int type;
    public final String label;

    public TransitionInfo(int type, String label) {
        this.type = type;
        this.label = label;
    }

    /**
     * The read order must match the write order in writeToParcel.
     */
    protected TransitionInfo(Parcel in) {
        type = in.readInt();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(label);
    }
}
