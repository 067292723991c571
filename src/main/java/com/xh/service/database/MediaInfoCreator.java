/*
 * Parcelable creator for MediaInfo: createFromParcel passes the parcel to the MediaInfo(Parcel)
 * constructor, and newArray allocates an array whose slots all start null.
 */
package com.xh.service.database;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaInfoCreator implements Parcelable.Creator<MediaInfo> {
    @Override
    public MediaInfo createFromParcel(Parcel source) {
        return createMediaInfo(source);
    }

    @Override
    public MediaInfo[] newArray(int size) {
        return newMediaInfoArray(size);
    }

    public MediaInfo createMediaInfo(Parcel source) {
        return new MediaInfo(source);
    }

    public MediaInfo[] newMediaInfoArray(int size) {
        return new MediaInfo[size];
    }
}
