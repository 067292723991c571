/*
 * Callbacks a watermark image reports when it is touched or tapped.
 */
package com.xh.library.tx.edit.mark;

// 图片Tap事件监听器
public interface WaterMarkTapListener {
    boolean onImageTouched(WaterMarkImage growImage);
    void onImageTapped(WaterMarkImage growImage);
}
