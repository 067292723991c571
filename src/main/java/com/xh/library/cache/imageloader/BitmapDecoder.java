package com.xh.library.cache.imageloader;

/**
 * 即{@link ImageDecoder}
 */
public class BitmapDecoder extends ImageDecoder {
}
