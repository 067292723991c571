/*
 * Turns a bitmap into encoded bytes that try to stay under a byte limit, using lossless PNG first
 * and then JPEG at falling quality.
 */
package com.xh.widget.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ShareUtil {

    /**
     * Returns null for a null or recycled bitmap. JPEG attempts run at quality 100, 90 and so on
     * down to 20, then stop, so the result can still be larger than size.
     */
    public static byte[] getByteArray(Bitmap bitmap, int size) {
        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        int quality = 100;
        // Re-encode as JPEG with falling quality until the data fits into size
        while (out.toByteArray().length > size && quality != 10) {

            // Clears the previous attempt so the buffer holds only the newest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        }

        return out.toByteArray();
    }
}
