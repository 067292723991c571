/*
 * Pairs an effect with the timeline range it covers and makes the pair parcelable, so lists of
 * them can travel in dialog arguments.
 */
package com.xh.library.tx.edit.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.library.tx.edit.view.ColorRange;

public class EffectRange implements Parcelable {

    public static final Parcelable.Creator<EffectRange> CREATOR = new EffectRangeCreator();

    public final Effect effect;
    public final ColorRange colorRange;

    public EffectRange(Effect effect, ColorRange range) {
        this.effect = effect;
        this.colorRange = range;
    }

    /**
     * Reads the effect, then the color range, in the same order writeToParcel writes them;
     * changing one side alone breaks unparceling.
     */
    protected EffectRange(Parcel in) {
        this.effect = in.readParcelable(Effect.class.getClassLoader());
        this.colorRange = in.readParcelable(ColorRange.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.effect, flags);
        dest.writeParcelable(this.colorRange, flags);
    }
}
