/*
 * A ViewPager whose onInterceptTouchEvent always returns false, so it never takes a touch gesture
 * away from a child view that is handling it.
 */
package com.xh.show.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Disable swipe focus
 */
public class MainViewPager extends ViewPager {
	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
