/*
 * Parcelable creator for AudioInfo: createFromParcel passes the parcel to the AudioInfo(Parcel)
 * constructor, and newArray allocates an array whose slots all start null.
 */
package com.xh.service.database;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioInfoCreator implements Parcelable.Creator<AudioInfo> {
    @Override
    public AudioInfo createFromParcel(Parcel source) {
        return createAudioInfo(source);
    }

    @Override
    public AudioInfo[] newArray(int size) {
        return newAudioInfoArray(size);
    }

    public AudioInfo createAudioInfo(Parcel source) {
        return new AudioInfo(source);
    }

    public AudioInfo[] newAudioInfoArray(int size) {
        return new AudioInfo[size];
    }
}
