/*
 * Builds the settings for one screen recording: a portrait video size chosen from the first back
 * camera's supported video sizes to match the screen, a bitrate tier taken from that width, 30
 * fps, the screen density and the mute flag. The constructor drives the size lookup through
 * findPreviewSize and findFittingSize. The output path is left for the caller to fill in, and
 * isValid checks the result before use.
 */
package com.xh.show.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.List;

public class RecordConfig {
    /**
     * Null after construction; the caller sets it before recording.
     */
    public String outputPath;
    public int width;
    public int height;
    public int bitrate;
    public int frameRate;
    public int densityDpi;
    /**
     * When true, RecordService mutes the microphone while recording and puts back the earlier
     * state on stop.
     */
    public boolean micMuted;

    public RecordConfig(Context context) {
        Camera.Size previewSize = findPreviewSize(context);
        if (previewSize != null) {
            // Swap so width is always the shorter side, e.g. 1280x720 becomes 720x1280; the
            // 720x1280 fallback is portrait too.
            if (previewSize.width > previewSize.height) {
                width = previewSize.height;
                height = previewSize.width;
            } else {
                width = previewSize.width;
                height = previewSize.height;
            }
        } else {
            width = 720;
            height = 1280;
        }

        // Tiers by the shorter side: 1080 or more gives 8 MiB/s (8,388,608), under 720 gives 1
        // MiB/s, and the rest, such as the 720x1280 fallback, gets 4 MiB/s.
        if (width >= 1080) {
            bitrate = 8 * 1024 * 1024;
        } else if (width < 720) {
            bitrate = 1 * 1024 * 1024;
        } else {
            bitrate = 4 * 1024 * 1024;
        }
        frameRate = 30;

        micMuted = false;
    }

    /**
     * 判断配置是否正确
     *
     * @return true - 配置正确可以进行录制，false - 不能录制
     */
    public boolean isValid() {
        return width > 0 && height > 0 && bitrate > 0 && densityDpi > 0;
    }

    private Camera.Size findPreviewSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read before the camera is opened, so the density is set even when no camera size is
        // found.
        densityDpi = metrics.densityDpi;
        Camera camera = null;
        try {
            // Throws RuntimeException when the camera cannot be opened; the constructor then falls
            // back to 720x1280.
            camera = Camera.open();
        } catch (RuntimeException e) {
            return null;
        }

        List<Camera.Size> sizes = camera.getParameters().getSupportedVideoSizes();
        if (sizes == null) {
            camera.release();
            return null;
        }
        camera.release();
        // The first size in this order that fits wins.
        Collections.sort(sizes, new CameraSizeComparator(this));

        // First try the screen's own aspect ratio, with the screen width as the limit on the
        // shorter side; if nothing matches, try 9:16 under the same limit.
        Camera.Size previewSize = findFittingSize(sizes, metrics.widthPixels, metrics.heightPixels,
                metrics.widthPixels);
        if (previewSize == null) {
            previewSize = findFittingSize(sizes, 9, 16, metrics.widthPixels);
        }
        return previewSize;
    }

    private Camera.Size findFittingSize(List<Camera.Size> sizes, int widthRatio, int heightRatio,
                                        int maxShorterLength) {
        // widthRatio is matched against the shorter side in either orientation: with 9:16, both
        // 1280x720 (1280*9 == 720*16) and 720x1280 pass, provided the shorter side is at most
        // maxShorterLength.
        for (Camera.Size size : sizes) {
            if (size.width > size.height) {
                if (size.width * widthRatio == size.height * heightRatio &&
                        size.height <= maxShorterLength) {
                    return size;
                }
            } else {
                if (size.width * heightRatio == size.height * widthRatio &&
                        size.width <= maxShorterLength) {
                    return size;
                }
            }
        }
        return null;
    }
}
