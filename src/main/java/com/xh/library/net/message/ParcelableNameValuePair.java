/*
 * Lets a name/value pair cross process boundaries inside a Parcel. writeToParcel writes the name
 * and then the value, and the Parcel constructor reads them back in that same order; CREATOR hands
 * reading off to the separate creator class. Equality accepts any NameValuePair with matching
 * fields, and toString joins the two fields with "=".
 */
package com.xh.library.net.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;

/**
 * A name/value pair that can be read from or written to a {@link Parcel}.
 */
public class ParcelableNameValuePair implements Parcelable, NameValuePair, Cloneable {

    private final String name;

    private final String value;


    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    ParcelableNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The read order must match the write order in writeToParcel, or name and value come back
     * swapped.
     */
    ParcelableNameValuePair(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(value);
    }

    public static final Parcelable.Creator<ParcelableNameValuePair> CREATOR =
            new ParcelableNameValuePairCreator();

    @Override
    public String toString() {
        // A null value prints the name alone, with no "=".
        if (this.value == null) {
            return name;
        }
        // Exact capacity: name "a" with value "bc" gives 1 + 1 + 2 = 4 chars, producing "a=bc".
        final int len = this.name.length() + 1 + this.value.length();
        final CharArrayBuffer buffer = new CharArrayBuffer(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.value);
        return buffer.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (object instanceof NameValuePair) {
            final NameValuePair that = (NameValuePair) object;
            // The name is compared directly, while the value goes through LangUtils so two null
            // values count as equal.
            return this.name.equals(that.getName())
                    && LangUtils.equals(this.value, that.getValue());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = LangUtils.HASH_SEED;
        // Both fields are hashed, as in equals, so equal pairs get equal hashes.
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, which shares the same immutable String fields.
        return super.clone();
    }
}
