/*
 * Wraps AnimationDrawable with a fixed reported size, a key, and validity meaning "has at least
 * one frame". selectDrawable records each frame index so unscheduleSelf can compare it with the
 * frame seen at the previous unschedule. If a looping, running animation is unscheduled after
 * falling back from a non-final frame, it restarts from frame zero. When bounds change while
 * stopped, a RestartAnimationTask is posted to the host view so start runs from that view's queue.
 */
package com.xh.library.cache.imageloader.drawable;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class FrameAnimationDrawable extends AnimationDrawable implements
        KeyedDrawable {

    private int width;
    private int height;
    private String key;
    // 上次执行的帧
    private int lastFrame = 0;
    // 当前执行的帧
    private int currentFrame = 0;

    /**
     * These two values are the only source of intrinsic and minimum size; the frames' own sizes
     * are never consulted.
     */
    public FrameAnimationDrawable(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isValid() {
        return getNumberOfFrames() > 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A running animation is left alone, and the restart is posted only when the callback is a
        // View, since only a View offers post.
        if (!isRunning()) {
            Drawable.Callback callback = getCallback();
            if (null != callback && callback instanceof View) {
                View target = (View) callback;
                target.post(new RestartAnimationTask(this));
            }
        }
    }

    @Override
    public int getMinimumHeight() {
        return this.height;
    }

    @Override
    public int getMinimumWidth() {
        return this.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public boolean selectDrawable(int idx) {
        // Recorded before delegating so unscheduleSelf sees the index the animation just moved to.
        this.currentFrame = idx;
        return super.selectDrawable(idx);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        // Example with 5 frames: lastFrame 2 and currentFrame 0 restarts from zero, while
        // lastFrame 4 (the last frame) wrapping to 0 just unschedules.
        int count = getNumberOfFrames();
        // 上次帧不是最后一帧并且当前帧小于上次帧
        boolean lastFrameSame = lastFrame < count - 1
                && currentFrame < lastFrame;
        if (isOneShot() || !isRunning() || !lastFrameSame) {
            lastFrame = currentFrame;
            super.unscheduleSelf(what);
        } else {
            // Unschedule first, then reset both counters so the next comparison starts from frame
            // zero before start runs.
            super.unscheduleSelf(what);
            currentFrame = 0;
            lastFrame = 0;
            start();
        }
    }

}
