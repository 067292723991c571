/*
 * Reads video file details: getVideoInfo asks the Tencent UGC info reader and returns null after
 * logging any failure, while getVideoRotation reads the rotation tag through Android's
 * MediaMetadataRetriever.
 */
package com.xh.library.tx.media;

import android.media.MediaMetadataRetriever;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.xh.library.util.Logger;

public class VideoUtil {
    public static TXVideoEditConstants.TXVideoInfo getVideoInfo(String videoPath) {
        try {
            return TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath);
        } catch (Exception e) {
            Logger.error("TXVideoUtil.getVideoInfo", e);
        }
        return null;
    }

    public static int getVideoRotation(String videoPath) {
        int rotation = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing tag or non-numeric text makes parseInt throw, so rotation stays 0; a tag
            // of "90" yields 90.
            rotation = Integer.parseInt(rotationStr);
        } catch (Exception ignore) {
        } finally {
            // Runs even when setDataSource fails, and its own exception is swallowed so the
            // rotation is still returned.
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        return rotation;
    }
}
