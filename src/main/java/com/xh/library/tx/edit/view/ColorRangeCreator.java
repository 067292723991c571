/*
 * Parcelable creator that rebuilds ColorRange objects from a Parcel and makes typed arrays of
 * them. It exposes the raw-typed Creator methods by delegating to the typed ones.
 */
package com.xh.library.tx.edit.view;

import android.os.Parcel;
import android.os.Parcelable;

final class ColorRangeCreator implements Parcelable.Creator
{


    public ColorRange createFromParcelInner(Parcel in) {
        return new ColorRange(in);
    }


    public ColorRange[] createArray(int size) {
        return new ColorRange[size];
    }



    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcelInner(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
