/*
 * Describes a sticker image as a name and a file path, built from a JSON entry under a root
 * folder, from a raw path, or as a placeholder whose path is a fixed marker, and passes between
 * components as a Parcelable.
 */
package com.xh.library.tx.edit.sticker.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class LocalSticker implements Parcelable {
	public final String name, path;

	public boolean isPlaceholder() {
		return "path?none".equals(path);
	}

	public LocalSticker(File root, JSONObject jsonObj) {
		name = jsonObj.optString("name");
		path = resolvePath(root, jsonObj, "fileName", ".png");
	}

	// Placeholder entry without an image file
	public LocalSticker() {
		name = "";
		path = "path?none";
	}

	public LocalSticker(String pathStr) {
		name = "";
		path = pathStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor.
		dest.writeString(this.name);
		dest.writeString(this.path);
	}

	protected LocalSticker(Parcel in) {
		this.name = in.readString();
		this.path = in.readString();
	}

	public static final Creator<LocalSticker> CREATOR = new LocalStickerCreator();

	private String resolvePath(File root, JSONObject obj, String key, String ext) {
		String tmp = obj.optString(key);
		// A missing or empty key gives an empty path rather than a file under root.
		if (TextUtils.isEmpty(tmp)) {
			return "";
		}
		// For example, fileName "a" under root "r" gives "r/a.png".
		return new File(root, tmp + ext).getPath();
	}
}
