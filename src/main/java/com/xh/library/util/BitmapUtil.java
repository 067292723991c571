/*
 * Exposes BitmapSampler's sample-size calculation under the name calculateInSampleSize and passes
 * its arguments through unchanged.
 */
package com.xh.library.util;

import android.graphics.BitmapFactory;

/**
 * {@link BitmapSampler}
 */
public class BitmapUtil extends BitmapSampler {

    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        return calculateSampleSize(options, minSideLength, maxNumOfPixels);
    }
}
