/*
 * A BitmapDrawable tagged with a key that skips drawing once its bitmap is missing or recycled.
 * isValid uses the same test, so loaders can check whether a displayed drawable still has usable
 * pixels.
 */
package com.xh.library.cache.imageloader.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class KeyedBitmapDrawable extends BitmapDrawable implements KeyedDrawable {

    private String key;

    public KeyedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // Starts empty rather than null, so getKey returns null only after setKey(null).
        key = "";
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isValid() {
        Bitmap bitmap = getBitmap();
        return null != bitmap && !bitmap.isRecycled();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        // Drawing a recycled bitmap makes Canvas throw, so such a frame is simply left blank.
        if (null != bitmap && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }
}
