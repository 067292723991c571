/*
 * Runnable that calls start on the given animation, so the restart runs later on the view's queue
 * instead of inside onBoundsChange.
 */
package com.xh.library.cache.imageloader.drawable;

class RestartAnimationTask implements Runnable {
    final FrameAnimationDrawable owner;

    RestartAnimationTask(FrameAnimationDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.start();
    }
}
