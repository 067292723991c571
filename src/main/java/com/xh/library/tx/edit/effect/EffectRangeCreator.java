/*
 * Parcelable creator that rebuilds EffectRange instances from a parcel and allocates EffectRange
 * arrays of a given size.
 */
package com.xh.library.tx.edit.effect;

import android.os.Parcel;
import android.os.Parcelable;

final class EffectRangeCreator implements Parcelable.Creator<EffectRange> {

    @Override
    public EffectRange createFromParcel(Parcel source) {
        return new EffectRange(source);
    }

    @Override
    public EffectRange[] newArray(int size) {
        return new EffectRange[size];
    }
}
