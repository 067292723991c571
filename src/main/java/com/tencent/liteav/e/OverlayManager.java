/*
 * Holds a shared list of timed bitmap overlays and derives a second list whose placements are
 * scaled to the target size, which the video pipeline reads each frame. setOverlays replaces the
 * source list and resolves it at once if the inherited currentFrame is set, and release recycles
 * the bitmaps of both lists.
 */
package com.tencent.liteav.e;

import com.tencent.liteav.c.Size;
import com.tencent.liteav.c.VideoFrame;
import com.tencent.liteav.h.Overlays.Placement;
import com.tencent.liteav.h.Overlays.TimedOverlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  贴纸管理
 */
public class OverlayManager extends BaseOverlay {
    private static OverlayManager instance;

    private List<TimedOverlay> overlays;
    /**
     * Copies share bitmaps with the source entries; the copy-on-write list lets it be cleared
     * while a reader is iterating it.
     */
    private CopyOnWriteArrayList<TimedOverlay> resolvedOverlays = new CopyOnWriteArrayList<TimedOverlay>();


    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    private OverlayManager() {
    }

    public void setOverlays(List<TimedOverlay> overlays) {
        this.overlays  = overlays;
        resolvedOverlays.clear();
        if (currentFrame != null) {
            prepareForFrame(currentFrame);
        }
    }

    public List<TimedOverlay> getResolvedOverlays() {
        return resolvedOverlays;
    }

    /**
     * Does nothing until a non-zero target size is set, and appends without clearing, so callers
     * resolve only into an empty list.
     */
    public void prepareForFrame(VideoFrame frame) {
        if (targetWidth == 0 || targetHeight == 0) {
            return; // Skip if no target size
        }

        if (overlays == null || overlays.size() == 0) return;
        Size dstSize = getTargetSize(frame);
        for (TimedOverlay overlay : overlays) {
            if (overlay == null) continue;
            // placement adjusted to the target size
            Placement pres = scalePlacement(overlay.placement, dstSize);
            TimedOverlay o = copyWithPlacement(overlay, pres);
            resolvedOverlays.add(o);
        }
    }

    /**
     * The bitmap reference is shared, not copied, so recycling an entry in either list frees it
     * for both.
     */
    private TimedOverlay copyWithPlacement(TimedOverlay overlay, Placement placement) {
        TimedOverlay o = new TimedOverlay();
        o.placement = placement;
        o.bitmap = overlay.bitmap;
        o.startTime = overlay.startTime;
        o.endTime = overlay.endTime;
        return o;
    }

    /**
     * Shared bitmaps recycled through the resolved list are skipped on the second pass by the
     * isRecycled check.
     */
    public void release() {
        recycleBitmaps(resolvedOverlays);
        recycleBitmaps(overlays);
        overlays = null;
    }

    protected void recycleBitmaps(List<TimedOverlay> list) {
        if (list == null)  return;
        for (TimedOverlay overlay : list) {
            if (overlay == null) continue;
            if (overlay.bitmap != null && !overlay.bitmap.isRecycled()) {
                overlay.bitmap.recycle();
                overlay.bitmap = null;
            }
        }
        list.clear();
    }
}
