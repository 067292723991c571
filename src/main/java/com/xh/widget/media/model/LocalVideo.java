/*
 * Represents one video row from the media store, adding a duration, a resolution string and a
 * thumbnail path that the fetcher sets after querying the thumbnail table. It counts as valid only
 * when its file exists and its duration is positive, and its parcel form appends these three
 * fields after the base fields.
 */
package com.xh.widget.media.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class LocalVideo extends LocalMedia implements Parcelable {

	public final long duration;
	public final String resolution;
	/**
	 * The constructors and updateThumbnail keep this non-null; getCoverPath returns it, so callers
	 * get "" when there is no thumbnail.
	 */
	private String thumbnailPath;

	public LocalVideo(Cursor cursor) {
		super(cursor);
		duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
		resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
		thumbnailPath = "";
	}

	public LocalVideo(ContentValues contentValues) {
		super(contentValues);
		Long dataNum = contentValues.getAsLong(MediaStore.MediaColumns.DURATION);
		// A missing DURATION gives 0 and a missing RESOLUTION gives "", so such a video fails
		// isValid.
		duration = dataNum == null ? 0 : dataNum;
		String dataStr = contentValues.getAsString(MediaStore.Video.VideoColumns.RESOLUTION);
		resolution = dataStr == null ? "" : dataStr;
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
		return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
	}

	@Override
	public boolean isValid() {
		// A zero duration, for example from ContentValues without DURATION, makes the video
		// invalid even when its file exists.
		return super.isValid() && duration > 0;
	}

	public static String[] getProjection() {
		String[] parentProjection = LocalMedia.getProjection();
		// With the ten base columns the result has twelve, DURATION and RESOLUTION last, both read
		// by name in the cursor constructor.
		String[] extraProjection = { MediaStore.MediaColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION };
		String[] projection = new String[parentProjection.length + extraProjection.length];
		System.arraycopy(parentProjection, 0, projection, 0, parentProjection.length);
		System.arraycopy(extraProjection, 0, projection, parentProjection.length, extraProjection.length);
		return projection;
	}

	protected LocalVideo(Parcel in) {
		super(in);
		duration = in.readLong();
		resolution = in.readString();
		// Read order is duration, resolution, thumbnailPath, matching writeToParcel.
		thumbnailPath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(duration);
		dest.writeString(resolution);
		dest.writeString(thumbnailPath);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LocalVideo> CREATOR = new Parcelable.Creator<LocalVideo>() {
		@Override
		public LocalVideo createFromParcel(Parcel source) {
			return new LocalVideo(source);
		}

		@Override
		public LocalVideo[] newArray(int size) {
			return new LocalVideo[size];
		}
	};
}
