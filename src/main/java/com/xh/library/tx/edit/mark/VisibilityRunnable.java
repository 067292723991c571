/*
 * Deferred call to WaterMarkImage.setVisible, posted by setVisibleAsyn to apply visibility on the
 * view's message queue.
 */
package com.xh.library.tx.edit.mark;

// 设置可见性的运行器
class VisibilityRunnable implements Runnable {

    final WaterMarkImage image;
    final boolean visible;

    VisibilityRunnable(WaterMarkImage view, boolean visible) {
        this.image = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        image.setVisible(visible);
    }
}
