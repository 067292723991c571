package com.xh.library.view.wheel;

/**
 * Wheel clicked listener interface.
 * 滚轮滚动选项事件接口
 */
public interface OnWheelClickedListener {
	/**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
