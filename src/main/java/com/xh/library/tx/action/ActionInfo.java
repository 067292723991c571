/*
 * Parcelable feature entry: an int name, an icon resource id, a location string, an action string
 * and a permissions array. The Parcel constructor reads in exactly the order writeToParcel writes
 * (int, int, string, string, string array), so the two must change together. CREATOR rebuilds
 * instances through that constructor.
 */
package com.xh.library.tx.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能项：名称、图标、路由地址、操作类型及所需权限
 */
public class ActionInfo implements Parcelable {
    public final int name;
    public final int iconResId;
    public final String location;
    public final String action;
    public final String[] permissions;

    public ActionInfo(int name, int iconResId, String location, String action, String[] permissions) {
        this.name = name;
        this.iconResId = iconResId;
        this.location = location;
        this.action = action;
        this.permissions = permissions;
    }

    protected ActionInfo(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.createStringArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(name);
        dest.writeInt(iconResId);
        dest.writeString(location);
        dest.writeString(action);
        dest.writeStringArray(permissions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActionInfo> CREATOR = new Parcelable.Creator<ActionInfo>() {
        @Override
        public ActionInfo createFromParcel(Parcel source) {
            return new ActionInfo(source);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new ActionInfo[size];
        }
    };
}
