/*
 * Works out a BitmapFactory inSampleSize from an image's outWidth and outHeight, which must
 * already be set, for example by a bounds-only decode. Either limit, the minimum side length or
 * the pixel budget, may be -1 to mean no limit.
 */
package com.xh.library.util;

import android.graphics.BitmapFactory;

/**
 * 一个加载图片的时候对图片进行压缩的类
 */
public class BitmapSampler {

    /**
     * 计算图片的压缩率
     * 
     * @param options
     *          图片的配置
     * @param minSideLength
     *          一条边到达的长度
     * @param maxNumOfPixels
     *          图片控制的总像素区域
     * @return 图片的压缩率
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength,
                                        int maxNumOfPixels) {

        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;

        // Values up to 8 round up to a power of two and larger ones to a multiple of 8: 3 gives 4,
        // 5 gives 8, 9 gives 16 and 17 gives 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength,
                                           int maxNumOfPixels) {

        int initialSize, upperBound;

        double w = options.outWidth;
        double h = options.outHeight;

        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
            // The side shrink factor that fits the pixel budget: 4000x3000 with a budget of
            // 1,000,000 gives ceil(sqrt(12)) = 4.
            initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }

        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            // The largest factor that still keeps both sides at least minSideLength: 4000x3000
            // with 500 gives min(8, 6) = 6.
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }

        // When the pixel budget needs more shrinking than the side bound allows, the pixel budget
        // wins.
        if (upperBound < initialSize) {
            return initialSize;
        }

        // With no limits the result is 1, with only a pixel budget it is initialSize, and
        // otherwise it is the side bound, which by this point is at least initialSize.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return initialSize;
        }

        return upperBound;
    }
}
