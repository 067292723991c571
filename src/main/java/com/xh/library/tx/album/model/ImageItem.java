package com.xh.library.tx.album.model;

import android.graphics.Bitmap;

import com.xh.widget.media.model.LocalImage;

/**
 * make bitmap as an object
 * this class provide method for life cycle of bitmap
 */
public class ImageItem {

    private Bitmap bitmap;
    public final LocalImage image;

    public ImageItem(LocalImage image, Bitmap bitmap) {
        this.image = image;
        this.bitmap = bitmap;
    }

    /**
     * set bitmap for this file
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * recycle bitmap
     */
    public void release() {
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * check the status of bitmap
     * true for having and untouched bitmap
     * return false for fail to load bitmap or release image
     */
    public boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * get bitmap for current item
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public boolean equals(Object object) {
        boolean result;
        if (image != null && object != null && object instanceof ImageItem) {
            result = image.equals(((ImageItem) object).image);
        } else {
            result = super.equals(object);
        }
        return result;
    }
}
