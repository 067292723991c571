/*
 * Parcelable creator that rebuilds Effect objects from a parcel and allocates Effect arrays of a
 * given size.
 */
package com.xh.library.tx.edit.effect;

import android.os.Parcel;
import android.os.Parcelable;

final class EffectCreator implements Parcelable.Creator<Effect> {

    @Override
    public Effect createFromParcel(Parcel source) {
        return new Effect(source);
    }

    @Override
    public Effect[] newArray(int size) {
        return new Effect[size];
    }
}
