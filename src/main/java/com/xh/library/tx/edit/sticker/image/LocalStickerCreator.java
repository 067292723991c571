/*
 * Rebuilds LocalSticker objects from a Parcel through its Parcel constructor and makes typed
 * arrays of them.
 */
package com.xh.library.tx.edit.sticker.image;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalStickerCreator implements Parcelable.Creator<LocalSticker> {

	@Override
	public LocalSticker createFromParcel(Parcel source) {
		return new LocalSticker(source);
	}

	@Override
	public LocalSticker[] newArray(int size) {
		return new LocalSticker[size];
	}
}
