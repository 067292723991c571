/*
 * A TabLayout that, when linked to a ViewPager, drops the stock tab listener that switches pages
 * and adds a ViewPagerTabListener instead, so choosing a tab jumps to its page without smooth
 * scrolling.
 */
package com.xh.show.base;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Replaces the default ViewPagerOnTabSelectedListener added by setupWithViewPager with a ViewPagerTabListener
 */
public class MainTabLayout extends TabLayout {
	public MainTabLayout(Context context) {
		super(context);
	}

	public MainTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private OnTabSelectedListener pageChangeListener;
	private ViewPager viewPager;

	@Override
	public void setupWithViewPager(final ViewPager viewPager, final boolean autoRefresh) {
		super.setupWithViewPager(viewPager, autoRefresh);
		// Removes the listener from an earlier setup so that repeated calls do not stack two page
		// switchers.
		if (pageChangeListener != null) {
			removeOnTabSelectedListener(pageChangeListener);
			pageChangeListener = null;
		}
		if (viewPager != null) {
			this.viewPager = viewPager;
			pageChangeListener = new ViewPagerTabListener(viewPager);
			addOnTabSelectedListener(pageChangeListener);
		} else {
			this.viewPager = null;
		}
	}

	@Override
	public void addOnTabSelectedListener(OnTabSelectedListener listener) {
		// Rejects the stock ViewPagerOnTabSelectedListener that super.setupWithViewPager tries to
		// add, while passing null and all other listeners on to super.
		if (listener == null || !(listener instanceof TabLayout.ViewPagerOnTabSelectedListener)) {
			super.addOnTabSelectedListener(listener);
		}
	}

}
