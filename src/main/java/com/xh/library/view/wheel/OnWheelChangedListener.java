package com.xh.library.view.wheel;

/**
 * Wheel changed listener interface.
 * 滚轮滚动事件接口
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
