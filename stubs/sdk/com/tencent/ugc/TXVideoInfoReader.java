/*
 * Stand-in for Tencent's UGC SDK (video engine), which can't run on a JVM: reads a video's
 * duration (ms) and frame size from its MP4 boxes (moov/mvhd, trak/tkhd; see StubMedia).
 * bitrate is the file's average in kbit/s; coverImage is a blank bitmap of the frame scaled down.
 */
package com.tencent.ugc;

import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo;

import java.io.File;

public class TXVideoInfoReader {
    private static TXVideoInfoReader instance;

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) instance = new TXVideoInfoReader();
        return instance;
    }

    /** The file's info, or null if it is missing or unreadable. */
    public TXVideoInfo getVideoFileInfo(String path) {
        long[] r = StubMedia.readMp4(path);
        if (r == null) return null;
        TXVideoInfo info = new TXVideoInfo();
        info.duration = r[0];
        info.width = (int) r[1];
        info.height = (int) r[2];
        info.bitrate = r[0] > 0 ? (int) (new File(path).length() * 8 / r[0]) : 0;
        info.coverImage = StubMedia.cover(r[1], r[2]);
        return info;
    }
}
