/*
 * Represents one audio row from the media store, built from a query cursor, from ContentValues or
 * from a Parcel, adding a playback duration to the base fields. The Parcel constructor must read
 * fields in the order writeToParcel writes them.
 */
package com.xh.widget.media.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class LocalAudio extends LocalMedia implements Parcelable {

	public final long duration;

	public LocalAudio(Cursor cursor) {
		super(cursor);
		duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
	}

	public LocalAudio(ContentValues contentValues) {
		super(contentValues);
		// A missing DURATION key becomes 0, which makes isValid return false.
		Long dataNum = contentValues.getAsLong(MediaStore.MediaColumns.DURATION);
		duration = dataNum == null ? 0 : dataNum;
	}

	@Override
	public Uri getUri() {
		// For example an _id of 42 gives the external audio content URI with "/42" appended.
		return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
	}

	@Override
	public boolean isValid() {
		return super.isValid() && duration > 0;
	}

	public static String[] getProjection() {
		// Lists its own columns rather than extending the base projection, so WIDTH and HEIGHT are
		// absent and the base cursor constructor sets both to 0.
		return new String[] {
				MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DURATION };
	}

	protected LocalAudio(Parcel in) {
		super(in);
		duration = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(duration);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LocalAudio> CREATOR = new Parcelable.Creator<LocalAudio>() {
		@Override
		public LocalAudio createFromParcel(Parcel source) {
			return new LocalAudio(source);
		}

		@Override
		public LocalAudio[] newArray(int size) {
			return new LocalAudio[size];
		}
	};
}
