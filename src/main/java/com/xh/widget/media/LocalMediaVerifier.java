/*
 * Checks whether a local video's audio is acceptable by opening the file with MediaExtractor and
 * inspecting its track formats. The file fails if it cannot be opened, if its first audio track is
 * not AAC, or if that AAC track is 22050 Hz and its codec-specific data ends with a non-zero byte.
 */
package com.xh.widget.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.xh.library.util.Logger;
import com.xh.widget.media.model.LocalVideo;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LocalMediaVerifier {
    public static boolean verifyVideo(LocalVideo video) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(video.filePath);
        } catch (IOException e) {
            // A file that cannot be opened counts as invalid, and the extractor is released here
            // because the release further down is never reached on this path.
            Logger.error("Check AAC", e);
            extractor.release();
            return false;
        }
        boolean valid = true;
        // only the first audio track is checked; a video without audio passes
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                if (mime.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                    if (format.getInteger(MediaFormat.KEY_SAMPLE_RATE) == 22050) {
                        ByteBuffer buffer = format.getByteBuffer("csd-0");
                        if (buffer != null) {
                            // 22050 Hz AAC is rejected when the codec data ends with a non-zero byte
                            byte[] array = buffer.array();
                            if (array.length > 2) {
                                if (array[array.length - 1] != 0) {
                                    valid = false;
                                }
                            }
                        }
                    }
                } else {
                    // Any other audio format fails, for example an audio/mpeg track.
                    valid = false;
                }
                break;
            }
        }
        // Reached on every path after a successful open, so the extractor is released whether or
        // not the file passed.
        extractor.release();
        return valid;
    }
}
