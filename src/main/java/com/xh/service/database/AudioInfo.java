/*
 * Parcelable record for online audio made of three strings, with title and filePath as aliases
 * holding the same values as fileName and url. Only the three primary fields are written to a
 * Parcel, in the order fileName, url, duration; the Parcel constructor reads them back in that
 * order and rebuilds the aliases through the main constructor.
 */
package com.xh.service.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在线音乐信息
 */
public class AudioInfo implements Parcelable {
    public final String fileName, url, duration;

    // 别名：标题为文件名，试听地址为网络地址
    public final String title, filePath;

    public AudioInfo(String fileName, String url, String duration) {
        // Chained assignment gives each alias the same reference as its primary field.
        this.fileName = title = fileName;
        this.url = filePath = url;
        this.duration = duration;
    }

    public AudioInfo(Parcel in) {
        // Java evaluates arguments left to right, so the three reads match the write order in
        // writeToParcel.
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(url);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioInfo> CREATOR = new AudioInfoCreator();
}
