/*
 * Parcelable value holding a name, color, icon resource and effect type; it writes them to the
 * Parcel as string, int, int, int.
 */
package com.xh.library.tx.edit.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态效果：名称、颜色、图标及 TXVideoEditer 的效果类型
 */
public class Effect implements Parcelable {
    public static final Parcelable.Creator<Effect> CREATOR = new EffectCreator();

    public final String name;
    public final int color;
    public final int iconRes;
    public final int type;

    public Effect(String name, int color, int iconRes, int type) {
        this.name = name;
        this.color = color;
        this.iconRes = iconRes;
        this.type = type;
    }

    protected Effect(Parcel in) {
        // The read order must match writeToParcel; swapping two int reads would silently mix up
        // color, icon and type.
        this(in.readString(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(color);
        dest.writeInt(iconRes);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
