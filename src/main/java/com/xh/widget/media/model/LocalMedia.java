/*
 * Holds the common metadata of one media store row (id, file path, size, names, dates, MIME type
 * and dimensions) as final fields, filled from a positioned cursor, from ContentValues with
 * defaults for missing keys, or from a Parcel. Subclasses call one of these constructors first and
 * then read their own columns, and their writeToParcel and Parcel constructor append to the base
 * layout. Here getUri returns null, getCoverPath returns an empty string, and isValid checks only
 * that filePath is non-empty and names an existing file. Equality depends only on _id.
 */
package com.xh.widget.media.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class LocalMedia implements Parcelable {

	public final long _id;
	public final String filePath;
	public final long size;
	public final String name;
	public final String title;
	public final long addDate;
	public final long modifyDate;
	public final String mimeType;
	public final int width;
	public final int height;

	/**
	 * The cursor must already be positioned on a row; every column from _ID to MIME_TYPE is looked
	 * up by name, while WIDTH and HEIGHT are optional.
	 */
	public LocalMedia(Cursor cursor) {
		_id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
		name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
		title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
		addDate = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
		modifyDate = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
		mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
		// getColumnIndex gives -1 when the column is not in the projection, as with LocalAudio's,
		// and the dimension then stays 0.
		int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
		if (columnIndex > 0) {
			width = cursor.getInt(columnIndex);
		} else {
			width = 0;
		}
		columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
		if (columnIndex > 0) {
			height = cursor.getInt(columnIndex);
		} else {
			height = 0;
		}
	}

	public LocalMedia(ContentValues contentValues) {
		Integer dataNum = contentValues.getAsInteger(MediaStore.MediaColumns._ID);
		// Without an _ID key the object gets -1, so two such objects compare equal under equals.
		_id = dataNum == null ? -1 : dataNum;
		String dataStr = contentValues.getAsString(MediaStore.MediaColumns.DATA);
		filePath = dataStr == null ? "" : dataStr;
		Long longNum = contentValues.getAsLong(MediaStore.MediaColumns.SIZE);
		size = longNum == null ? 0 : longNum;
		dataStr = contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
		name = dataStr == null ? "" : dataStr;
		dataStr = contentValues.getAsString(MediaStore.MediaColumns.TITLE);
		title = dataStr == null ? "" : dataStr;
		longNum = contentValues.getAsLong(MediaStore.MediaColumns.DATE_ADDED);
		addDate = longNum == null ? 0 : longNum;
		longNum = contentValues.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED);
		modifyDate = longNum == null ? 0 : longNum;
		dataStr = contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE);
		mimeType = dataStr == null ? "" : dataStr;
		dataNum = contentValues.getAsInteger(MediaStore.MediaColumns.WIDTH);
		width = dataNum == null ? 0 : dataNum;
		dataNum = contentValues.getAsInteger(MediaStore.MediaColumns.HEIGHT);
		height = dataNum == null ? 0 : dataNum;
	}

	public Uri getUri() {
		return null;
	}

	public String getCoverPath() {
		return "";
	}

	public boolean isValid() {
		// A null or empty path is rejected before any file-system check.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		// A row whose file was deleted after indexing returns false here.
		return file.exists();
	}

	@Override
	public boolean equals(Object o) {
		// For null or a non-LocalMedia argument this falls back to Object identity, which yields
		// false.
		if (o == null || !(o instanceof LocalMedia)) {
			return super.equals(o);
		}
		// Only _id is compared, so an image and a video sharing the same _id count as equal.
		return _id == ((LocalMedia) o)._id;
	}

	public static String[] getProjection() {
		return new String[] {
				MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT };
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them; subclasses read their
	 * own fields after this returns.
	 */
	protected LocalMedia(Parcel in) {
		_id = in.readLong();
		filePath = in.readString();
		size = in.readLong();
		name = in.readString();
		title = in.readString();
		addDate = in.readLong();
		modifyDate = in.readLong();
		mimeType = in.readString();
		width = in.readInt();
		height = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeString(filePath);
		dest.writeLong(size);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeLong(addDate);
		dest.writeLong(modifyDate);
		dest.writeString(mimeType);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LocalMedia> CREATOR = new Parcelable.Creator<LocalMedia>() {
		@Override
		public LocalMedia createFromParcel(Parcel source) {
			return new LocalMedia(source);
		}

		@Override
		public LocalMedia[] newArray(int size) {
			return new LocalMedia[size];
		}
	};
}
