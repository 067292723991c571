/*
 * Builds pairs for ParcelableNameValuePair.CREATOR: the interface methods forward to createPair
 * and createArray.
 */
package com.xh.library.net.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link ParcelableNameValuePair} instances from a {@link Parcel}.
 */
final class ParcelableNameValuePairCreator implements Parcelable.Creator<ParcelableNameValuePair> {

    @Override
    public ParcelableNameValuePair createFromParcel(Parcel in) {
        return createPair(in);
    }

    @Override
    public ParcelableNameValuePair[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableNameValuePair createPair(Parcel in) {
        return new ParcelableNameValuePair(in);
    }

    public ParcelableNameValuePair[] createArray(int size) {
        // A negative size returns null instead of throwing NegativeArraySizeException; a size of
        // zero gives an empty array.
        if (size < 0) {
            return null;
        }
        return new ParcelableNameValuePair[size];
    }
}
