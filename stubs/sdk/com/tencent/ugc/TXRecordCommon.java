/*
 * Stand-in for Tencent's UGC SDK (video engine), which can't run on a JVM: the recorder's
 * listener and data classes, as TXUGCRecord uses them. Times are in ms.
 */
package com.tencent.ugc;

import android.os.Bundle;

public final class TXRecordCommon {
    private TXRecordCommon() {}

    public interface ITXVideoRecordListener {
        /** event 1 = a part ended (paused). */
        void onRecordEvent(int event, Bundle param);
        /** Recorded time in all, in ms. */
        void onRecordProgress(long milliSecond);
        void onRecordComplete(TXRecordResult result);
    }

    /** retCode 0 = done (videoPath holds the video); negative = failed (descMsg says why). */
    public static final class TXRecordResult {
        public int retCode;
        public String descMsg, videoPath;
    }

    /** videoQuality 0/1/2 = 360/540/720 pixels wide; maxDuration (ms) > 0 stops the recording when reached. */
    public static final class TXUGCSimpleConfig {
        public int videoQuality, minDuration, maxDuration;
        public boolean isFront, touchFocus, needEdit;
    }
}
