/*
 * Immutable holder tying a bitmap to an index and a time value, all fixed once by the constructor.
 */
package com.xh.library.tx.transform.model;

import android.graphics.Bitmap;

public class FrameThumbnail {
    public final int index;
    public final long timeUs;
    public final Bitmap bitmap;

    public FrameThumbnail(int index, long timeUs, Bitmap bitmap) {
        this.index = index;
        this.timeUs = timeUs;
        this.bitmap = bitmap;
    }
}
