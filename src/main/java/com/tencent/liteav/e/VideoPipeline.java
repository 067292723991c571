/*
 * Runs each camera texture through optional rotation, beauty and mask filtering, bitmap overlays,
 * effect processing and scaling, then hands the result to an output callback and to pending
 * frame-capture requests. processFrame drives this path, and its helpers append to overlayBitmaps,
 * a list rebuilt on each call and passed to the beauty filter. initManagers must run before
 * processFrame, which returns early without a beauty filter; renderers that were never initialised
 * are skipped and the texture passes through unchanged. The last frame and texture id are kept so
 * setMirror can re-run them, and pass-through mode bypasses all filtering.
 */
package com.tencent.liteav.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.liteav.b.CameraManager;
import com.tencent.liteav.b.EncoderConfig;
import com.tencent.liteav.b.FrameQueue;
import com.tencent.liteav.b.RecordConfig;
import com.tencent.liteav.beauty.BeautyFilter;
import com.tencent.liteav.c.EffectParams;
import com.tencent.liteav.c.MaskParams;
import com.tencent.liteav.c.OverlayFrame;
import com.tencent.liteav.c.Size;
import com.tencent.liteav.c.StickerInfo;
import com.tencent.liteav.c.VideoFrame;
import com.tencent.liteav.d.FrameCallback;
import com.tencent.liteav.d.OutputCallback;
import com.tencent.liteav.h.Overlays.Placement;
import com.tencent.liteav.h.Overlays.TimedOverlay;
import com.tencent.liteav.h.Overlays.TimedSticker;
import com.tencent.liteav.i.BitmapTransform;
import com.tencent.liteav.i.FrameTimes;
import com.tencent.liteav.i.TextureReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频渲染和视频特效处理
 */
public class VideoPipeline {
    /**
     * Created only when capture requests are already queued at initRenderers; while it is null,
     * queued requests are still taken from the queue but no callback fires.
     */
    private FrameRenderer firstRenderer;
    private TextureRenderer secondRenderer;
    private TextureRenderer rotatedRenderer;
    private BeautyFilter beautyFilter;
    private EffectProcessor effectProcessor;

    private OverlayManager stickerOverlay;
    private TimedStickerManager captionOverlay;
    private StickerManager imageOverlay;
    private TimedOverlayManager overlayManager;

    private OutputCallback outputCallback;
    private FrameCallback frameCallback;

    private CameraManager cameraManager;
    private Size frameSize;

    /**
     * Texture id of the last processed frame, which setMirror reuses.
     */
    private int session;
    private boolean mirrored;


    private Context context;
    private VideoFrame currentFrame;

    /**
     * Rebuilt on each non-pass-through frame and handed to the beauty filter.
     */
    private ArrayList<BeautyFilter.OverlayItem> overlayBitmaps;

    private boolean passThrough = false;


    public VideoPipeline(Context context) {
        this.context = context;
    }

    /**
     * Overlay managers are process-wide singletons, so settings made on them elsewhere apply here.
     */
    public void initManagers() {
        cameraManager = CameraManager.getInstance();

        beautyFilter = new BeautyFilter(context, true);
        effectProcessor = new EffectProcessor(context);

        stickerOverlay = OverlayManager.getInstance();
        captionOverlay = TimedStickerManager.getInstance();
        imageOverlay = StickerManager.getInstance();
        overlayManager = TimedOverlayManager.getInstance();
    }

    public void initRenderers() {
        if (!FrameQueue.getInstance().isEmpty()) {
            firstRenderer = new FrameRenderer(false);
            firstRenderer.init();
        }
        secondRenderer = new TextureRenderer(false);
        secondRenderer.init();
        rotatedRenderer= new TextureRenderer(true);
        rotatedRenderer.init();
    }

    public void releaseRenderers() {
        if (firstRenderer != null) {
            firstRenderer.release();
            firstRenderer = null;
        }
        if (secondRenderer != null) {
            secondRenderer.release();
            secondRenderer = null;
        }
        if (rotatedRenderer != null) {
            rotatedRenderer.release();
            rotatedRenderer = null;
        }
    }

    /**
     * currentFrame is cleared so a later setMirror has no frame to re-run, and processFrame stops
     * until initManagers creates a new beauty filter.
     */
    public void releaseEffects() {
        if (effectProcessor != null) {
            effectProcessor.release();
        }
        if (beautyFilter != null) {
            beautyFilter.release();
            beautyFilter = null;
        }
        if (overlayBitmaps != null) {
            overlayBitmaps.clear();
        }
        currentFrame = null;
    }

    public  void setFrameSize(Size frameSize) {
        this.frameSize = frameSize;
    }

    public void setOutputCallback(OutputCallback callback) {
        this.outputCallback = callback;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    /**
     * Ignored before initManagers or after releaseEffects.
     */
    public void setTextureMatrix(float[] matrix) {
        if (beautyFilter != null) {
            beautyFilter.setMatrix(matrix);
        }
    }

    /**
     * Enabling mirror re-runs the last texture, and while mirror is on the sticker, animated and
     * image overlays are left out of every frame. The stored frame's width and height are swapped
     * when the combined angle is 90 or 270, as in swapDimensionsIfRotated; disabling mirror only
     * clears the flag.
     */
    public void setMirror(boolean mirror) {
        mirrored = mirror;
        if (mirror) {
            if (currentFrame != null) {
                int iFromDegree = CameraManager.getInstance().getRotation();
                int angle = 360 - currentFrame.getRotation() - iFromDegree;
                if (angle == 90 || angle == 270) {
                    int temp = currentFrame.getHeight();
                    currentFrame.setHeight(currentFrame.getWidth());
                    currentFrame.setWidth(temp);
                }
            }
            processFrame(session, currentFrame);
        }
    }

    /**
     * Frames are ignored until initManagers has created the beauty filter.
     */
    public void processFrame(int texId, VideoFrame frame) {
        if (beautyFilter == null) return;
        if (frame == null) return;

        // Pass-through rotates the texture and serves capture requests only, with no filtering and
        // no output callback.
        if (passThrough) {
            // Rotation must run before the swap because the renderer reads the frame's unswapped
            // size to choose its output size.
            int rotatedTexId = applyRotatedRenderer(texId, frame);
            VideoFrame f = swapDimensionsIfRotated(frame);
            deliverFrames(rotatedTexId, f);
            currentFrame = f;
            session = texId;
            return;
        }

        // A fresh list for each frame, so overlays from the previous frame are not drawn again.
        overlayBitmaps = new ArrayList<BeautyFilter.OverlayItem>();
        int inputTexId;
        // In encoder mode 1 the texture is rotated first and the frame's dimensions are updated in
        // place, so every later stage sees the rotated size.
        if (EncoderConfig.getInstance().getMode() == 1) {
            inputTexId = applyRotatedRenderer(texId, frame);
            frame = swapDimensionsIfRotated(frame);
        } else {
            inputTexId = texId;
        }

        // Overlays
        imageOverlay.updateFrame(frame);
        captionOverlay.updateFrame(frame);
        stickerOverlay.updateFrame(frame);

        applyBeautyEffect();
        // The order of these calls sets the order in overlayBitmaps: main overlay, then the three
        // managers' items, then timed overlays.
        addMainOverlay();
        applyMaskEffect();
        if (!mirrored) {
            addStickerOverlays(frame);
            addAnimatedOverlays(frame);
            addImageOverlays(frame);
        }

        addTimedOverlays(frame);
        beautyFilter.setMode(0);
        beautyFilter.setOverlays(overlayBitmaps);
        beautyFilter.setState(frame.getState());
        // The beauty filter output goes through the effect processor before the output callback
        // may substitute its own texture.
        int effectTexId = applyEffects(beautyFilter.process(inputTexId, frame.getWidth(), frame.getHeight(),0,0,0), frame);

        int outTexId = outputCallback != null ? outputCallback.processTexture(effectTexId, frame) : effectTexId;
        // Scaled to frameSize after the callback, so setFrameSize must be called before any frame
        // with a non-zero size arrives.
        outTexId = applyRenderer(outTexId, frame);

        if (outputCallback != null) {
            outputCallback.onTextureReady(outTexId, frame);
        }
        deliverRecordedFrames(outTexId, frame);

        // Kept for setMirror and for end-of-stream capture, which therefore uses the previous
        // frame's timestamp and size.
        currentFrame = frame;
        session = texId;
    }

    /**
     * The time is divided by 1000 before comparing: a time of 2,500,000 gives 2500, which selects
     * an overlay spanning 2000 to 3000 but not one starting at 2500, because the start is
     * exclusive here. The loop stops at the first overlay whose start is not before the timestamp,
     * so entries after it are never checked.
     */
    private void addTimedOverlays(VideoFrame frame) {
        if (!overlayManager.isEnabled()) return;
        List<TimedOverlay> overlays = overlayManager.getOverlays();

        if (overlays == null || overlays.size() == 0) return;

        long timestamp = FrameTimes.getTime(frame) / 1000;
        for (TimedOverlay o : overlays) {
            if (timestamp <= o.startTime) break;
            if (timestamp > o.startTime && timestamp <= o.endTime) {
                overlayBitmaps.add(createOverlayItem(o.bitmap, o.placement));
            }
        }
    }

    /**
     * Mutates and returns the same frame. The angle is 360 minus the frame rotation minus the
     * camera rotation: rotations 0 and 90 give 270, so 1280x720 becomes 720x1280, while 90 and 90
     * give 180 and 0 and 0 give 360, and neither of those swaps.
     */
    private VideoFrame swapDimensionsIfRotated(VideoFrame frame) {
        int iFromDegree = CameraManager.getInstance().getRotation();
        int angle = 360 - frame.getRotation() - iFromDegree;
        if (angle == 90 || angle == 270) {
            int temp = frame.getHeight();
            frame.setHeight(frame.getWidth());
            frame.setWidth(temp);
        }
        return frame;
    }

    /***
     * Scales the texture to the configured frame size.
     */
    private int applyRenderer(int texId, VideoFrame frame) {
        // Returns the input texture when the renderer has been released or the frame has zero
        // width or height.
        if (secondRenderer == null) return texId;
        if (frame.getWidth() != 0 && frame.getHeight() != 0) {
            secondRenderer.setRenderMode(RecordConfig.getInstance().renderMode);
            secondRenderer.setInputSize(frame.getWidth(), frame.getHeight());
            secondRenderer.setOutputSize(frameSize.width, frameSize.height);
            return secondRenderer.drawTexture(texId);
        }
        return texId;
    }

    /**
     * Uses the same combined angle as swapDimensionsIfRotated and, for 90 or 270, sets the output
     * to the swapped input size so it matches the frame's dimensions after the swap.
     */
    private int applyRotatedRenderer(int texId, VideoFrame frame) {
        if (rotatedRenderer == null) return texId;
        if (frame.getWidth() != 0 && frame.getHeight() != 0) {
            rotatedRenderer.setRenderMode(RecordConfig.getInstance().renderMode);
            int iFromDegree = CameraManager.getInstance().getRotation();
            int angle = 360 - frame.getRotation() - iFromDegree;
            rotatedRenderer.setRotation(angle);
            rotatedRenderer.setInputSize(frame.getWidth(), frame.getHeight());
            if (angle == 90 || angle == 270) {
                rotatedRenderer.setOutputSize(frame.getHeight(), frame.getWidth());
            } else {
                rotatedRenderer.setOutputSize(frame.getWidth(), frame.getHeight());
            }
            return rotatedRenderer.drawTexture(texId);
        }
        return texId;
    }

    /**
     * Without an effect processor, the beauty filter output passes through.
     */
    private int applyEffects(int texId, VideoFrame frame) {
        if (effectProcessor != null) {
            effectProcessor.prepare(frame);
            return effectProcessor.process(frame, texId);
        }
        return texId;
    }

    /**
     * Resolves lazily: an empty resolved list triggers setTargetSize and prepareForFrame. Each
     * visible sticker's file is decoded again on every frame, and a failed decode skips only that
     * sticker.
     */
    private void addImageOverlays( VideoFrame frame) {
        List<StickerInfo> overlays = imageOverlay.getResolvedOverlays();
        if (overlays == null || overlays.size() == 0) {
            imageOverlay.setTargetSize(frameSize);
            imageOverlay.prepareForFrame(frame);
            overlays = imageOverlay.getResolvedOverlays();
        }

        for (StickerInfo o : overlays) {
            // Start is exclusive and end inclusive here, while the animated and sticker overlays
            // include both ends.
            long timestamp = frame.getTimestamp() / 1000;
            if (timestamp > o.startTime && timestamp <= o.endTime) {
                Bitmap bitmap = BitmapFactory.decodeFile(o.path);
                if (bitmap == null)  continue;
                if (o.rotation != 0) {
                    Bitmap transformed = BitmapTransform.rotate(o.rotation, bitmap);
                    overlayBitmaps.add(createOverlayItem(transformed, o.placement));
                } else {
                    overlayBitmaps.add(createOverlayItem(bitmap, o.placement));
                }
            }
        }
    }

    /**
     * Same lazy resolution as addImageOverlays, but uses bitmaps already held by the entries.
     */
    private void addAnimatedOverlays( VideoFrame frame) {
        List<TimedSticker> captionOverlays = captionOverlay.getResolvedOverlays();
        if (captionOverlays == null || captionOverlays.size() == 0) {
            captionOverlay.setTargetSize(frameSize);
            captionOverlay.prepareForFrame(frame);
            captionOverlays = captionOverlay.getResolvedOverlays();
        }
        for (TimedSticker o : captionOverlays) {
            long timestamp = frame.getTimestamp() / 1000;
            if (timestamp >= o.startTime && timestamp <= o.endTime) {
                overlayBitmaps.add(createOverlayItem(o.bitmap, o.placement));
            }
        }
    }

    private void addStickerOverlays( VideoFrame frame) {
        List<TimedOverlay> stickerOverlays = stickerOverlay.getResolvedOverlays();
        if (stickerOverlays == null || stickerOverlays.size() == 0) {
            stickerOverlay.setTargetSize(frameSize);
            stickerOverlay.prepareForFrame(frame);
            stickerOverlays = stickerOverlay.getResolvedOverlays();
        }
        for (TimedOverlay o : stickerOverlays) {
            long timestamp = frame.getTimestamp() / 1000;
            if (timestamp >= o.startTime && timestamp <= o.endTime) {
                overlayBitmaps.add(createOverlayItem(o.bitmap, o.placement));
            }
        }
    }

    /**
     * Serves capture requests in pass-through mode. An end frame drains the whole queue, rendering
     * the same texture with the previous frame's size and timestamp for each request; any other
     * frame serves exactly one request, using the queue's own next timestamp.
     */
    private void deliverFrames(int texId, VideoFrame frame) {
        if (frameCallback == null) return;

        FrameQueue queue = FrameQueue.getInstance();
        if (queue.isEmpty())  return;

        if (frame.isEndFrame()) {
            do  {
                int requestId = queue.nextIndex();

                // In a do-while, continue jumps to the isEmpty check, so without a stored frame
                // the loop keeps taking indexes until the queue reports empty.
                if (currentFrame == null) {
                    continue;
                }

                long timestamp = currentFrame.getTimestamp();
                Size size = queue.getSize();
                if (firstRenderer != null) {
                    firstRenderer.setInputSize(currentFrame.getWidth(), currentFrame.getHeight());
                    firstRenderer.setOutputSize(size.width, size.height);
                    int newTexId = firstRenderer.drawTexture(texId);
                    Bitmap rgba = TextureReader.readBitmap(newTexId, size.width, size.height);
                    if (frameCallback != null) {
                        frameCallback.onFrameCaptured(requestId, timestamp, rgba);
                    }
                }
            } while (!queue.isEmpty());
        } else {
            int requestId = queue.nextIndex();
            long timestamp = queue.nextTimestamp();
            Size size = queue.getSize();

            if (firstRenderer != null) {
                firstRenderer.setInputSize(frame.getWidth(), frame.getHeight());
                firstRenderer.setOutputSize(size.width, size.height);
                int newTexId = firstRenderer.drawTexture(texId);

                Bitmap rgba = TextureReader.readBitmap(newTexId, size.width, size.height);
                frameCallback.onFrameCaptured(requestId, timestamp, rgba);
            }
        }
    }

    /**
     * Works like deliverFrames, except that the end-of-stream loop also takes each queued
     * timestamp. A normal frame is captured only when output is forced, the queue is flushing, or
     * the frame has reached the target time: with a target of 1000, a frame at 990 is skipped and
     * one at 1000 serves the next request.
     */
    private void deliverRecordedFrames(int texId, VideoFrame frame) {
        if (frameCallback == null) return;

        FrameQueue queue = FrameQueue.getInstance();
        if (queue.isEmpty())  return;

        if (frame.isEndFrame()) {
            do  {
                int requestId = queue.nextIndex();
                queue.nextTimestamp();
                if (currentFrame == null) {
                    continue;
                }

                long timestamp = currentFrame.getTimestamp();
                Size size = queue.getSize();
                if (firstRenderer != null) {
                    firstRenderer.setInputSize(currentFrame.getWidth(), currentFrame.getHeight());
                    firstRenderer.setOutputSize(size.width, size.height);
                    int newTexId = firstRenderer.drawTexture(texId);
                    Bitmap rgba = TextureReader.readBitmap(newTexId, size.width, size.height);
                    if (frameCallback != null) {
                        frameCallback.onFrameCaptured(requestId, timestamp, rgba);
                    }
                }
            } while (!queue.isEmpty());
        } else {
            long timestampA = frame.getTimestamp();
            if (RecordConfig.getInstance().forceOutput || queue.isFlushing() || timestampA >= queue.getTargetTime()) {
                int requestId = queue.nextIndex();
                long timestamp = queue.nextTimestamp();

                Size size = queue.getSize();

                if (firstRenderer != null) {
                    firstRenderer.setInputSize(frame.getWidth(), frame.getHeight());
                    firstRenderer.setOutputSize(size.width, size.height);
                    int newTexId = firstRenderer.drawTexture(texId);
                    Bitmap rgba = TextureReader.readBitmap(newTexId, size.width, size.height);
                    frameCallback.onFrameCaptured(requestId, timestamp, rgba);
                }
            }
        }
    }

    /**
     * When parameters are missing or invalid, the filter keeps its previous level and strength.
     */
    private void applyBeautyEffect() {
        EffectParams params = cameraManager.getEffectParams();
        if (params != null && params.isValid()) {
            beautyFilter.setEffectLevel(params.effectLevel);
            beautyFilter.setEffectStrength(params.effectStrength);
        }
    }

    /**
     * setMaskFilter is called only when the camera manager supplies mask parameters for this
     * frame.
     */
    private void applyMaskEffect() {
        MaskParams maskParams = cameraManager.getMaskParams();
        if (maskParams != null) {
            float maskAngle = maskParams.getMaskAngle();
            Bitmap maskBitmap = maskParams.getMaskBitmap();
            Bitmap filterBitmap = maskParams.getFilterBitmap();

            float maskRatio = maskParams.getMaskRatio();
            float filterMix = maskParams.getFilterMix();

            beautyFilter.setMaskFilter(maskAngle, maskBitmap, maskRatio, filterBitmap, filterMix);
        }
    }

    private void addMainOverlay() {
        OverlayFrame overlay = cameraManager.getOverlayFrame();
        if (overlay != null) {
            Bitmap bitmap = overlay.getBitmap();
            Placement pla = overlay.getPlacement();
            overlayBitmaps.add(createOverlayItem(bitmap, pla));
        }
    }

    /**
     * Copies x, y and width from the placement into a new item that holds the same bitmap
     * reference.
     */
    private BeautyFilter.OverlayItem createOverlayItem(Bitmap bitmap, Placement placement) {
        BeautyFilter.OverlayItem overlay = new BeautyFilter.OverlayItem();
        overlay.bitmap = bitmap;
        overlay.x = placement.x;
        overlay.y = placement.y;
        overlay.width = placement.width;
        return overlay;
    }

    /**
     * Read at the start of each processFrame call.
     */
    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }
}
