/*
 * Stand-in for Tencent's UGC SDK (video engine), which can't run on a JVM: the data classes the
 * app passes to and gets from TXVideoEditer / TXVideoJoiner / TXVideoInfoReader. Only the fields
 * the app reads or writes. Times are in ms.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public final class TXVideoEditConstants {
    private TXVideoEditConstants() {}

    public static final class TXVideoInfo {
        public long duration;
        public int width, height, bitrate;
        public Bitmap coverImage;
    }

    public static final class TXPreviewParam {
        public int renderMode;
        public FrameLayout videoView;
    }

    /** retCode 0 = done; negative = failed (descMsg says why). */
    public static final class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static final class TXJoinerResult {
        public int retCode;
        public String descMsg;
    }

    public static final class TXAbsoluteRect {
        public int x, y, width, height;
    }

    public static final class TXRect {
        public float x, y, width;
    }

    public static final class TXPaster {
        public Bitmap pasterImage;
        public TXRect frame;
        public long startTime, endTime;
    }

    public static final class TXSubtitle {
        public Bitmap titleImage;
        public TXRect frame;
        public long startTime, endTime;
    }

    /** speedLevel 0..4 = slowest, slow, normal, fast, fastest (0.25x, 0.5x, 1x, 2x, 4x). */
    public static final class TXSpeed {
        public int speedLevel;
        public long startTime, endTime;
    }

    public static final class TXRepeat {
        public long startTime, endTime;
        public int repeatTimes;
    }
}
