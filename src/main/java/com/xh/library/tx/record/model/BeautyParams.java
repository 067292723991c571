/*
 * Mutable beauty settings. BeautySettingBridge updates the three levels and sends all four ints to
 * the recorder together.
 */
package com.xh.library.tx.record.model;

import android.graphics.Bitmap;

public class BeautyParams {

    public int     style        = 0; //磨皮风格
    /**
     * The level defaults 4, 1 and 0 match BeautySettingDialog's argument defaults for beauty,
     * whiten and redden.
     */
    public int     beautyLevel  = 4; //美颜
    public int     whitenLevel  = 1; //美白
    public int     ruddyLevel   = 0; //红润
    public Bitmap  filterBitmap;     //滤镜
}
