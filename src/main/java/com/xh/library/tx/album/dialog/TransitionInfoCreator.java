/*
 * Parcelable creator for TransitionInfo that rebuilds an item through its Parcel constructor and
 * allocates typed arrays.
 */
package com.xh.library.tx.album.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class TransitionInfoCreator implements Parcelable.Creator<TransitionInfo> {
    @Override
    public TransitionInfo createFromParcel(Parcel in) {
        return new TransitionInfo(in);
    }

    @Override
    public TransitionInfo[] newArray(int size) {
        return new TransitionInfo[size];
    }
}
