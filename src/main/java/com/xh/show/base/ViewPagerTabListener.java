/*
 * Maps a selected tab to the pager page with the same position index, so tab order must match page
 * order. Unselect and reselect events are ignored.
 */
package com.xh.show.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/**
 * Switches ViewPager pages without smooth scrolling when a tab is selected
 */
public class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {
	private final ViewPager viewPager;

	public ViewPagerTabListener(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		viewPager.setCurrentItem(tab.getPosition(), false);
	}
}
