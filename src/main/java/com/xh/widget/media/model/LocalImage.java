/*
 * Represents one image row from the media store, adding an orientation and a thumbnail path that
 * starts empty and is filled later through updateThumbnail. Its projection is the base columns
 * plus ORIENTATION, and its parcel form appends orientation and thumbnail path after the base
 * fields.
 */
package com.xh.widget.media.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class LocalImage extends LocalMedia implements Parcelable {

	public final int orientation;
	/**
	 * The constructors and updateThumbnail keep this non-null, using "" when there is no
	 * thumbnail; getCoverPath returns it.
	 */
	private String thumbnailPath;

	public LocalImage(Cursor cursor) {
		super(cursor);
		orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
		thumbnailPath = "";
	}

	public LocalImage(ContentValues contentValues) {
		super(contentValues);
		Integer dataNum = contentValues.getAsInteger(MediaStore.Images.ImageColumns.ORIENTATION);
		// A missing ORIENTATION key gives 0.
		orientation = dataNum == null ? 0 : dataNum;
		thumbnailPath = "";
	}

	public void updateThumbnail(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
		if (this.thumbnailPath == null) {
			this.thumbnailPath = "";
		}
	}

	@Override
	public String getCoverPath() {
		return thumbnailPath;
	}

	@Override
	public Uri getUri() {
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
	}

	public static String[] getProjection() {
		String[] parentProjection = LocalMedia.getProjection();
		String[] extraProjection = { MediaStore.Images.ImageColumns.ORIENTATION };
		// With the ten base columns this makes an array of eleven, with ORIENTATION last, where
		// the cursor constructor looks it up by name.
		String[] projection = new String[parentProjection.length + extraProjection.length];
		System.arraycopy(parentProjection, 0, projection, 0, parentProjection.length);
		System.arraycopy(extraProjection, 0, projection, parentProjection.length, extraProjection.length);
		return projection;
	}

	protected LocalImage(Parcel in) {
		super(in);
		orientation = in.readInt();
		// Read after orientation, matching the write order in writeToParcel.
		thumbnailPath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(orientation);
		dest.writeString(thumbnailPath);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LocalImage> CREATOR = new Parcelable.Creator<LocalImage>() {
		@Override
		public LocalImage createFromParcel(Parcel source) {
			return new LocalImage(source);
		}

		@Override
		public LocalImage[] newArray(int size) {
			return new LocalImage[size];
		}
	};
}
