/*
 * On tab selection, calls onShow on the activity fragment at the tab's position, so the fragments
 * array must match the tab order.
 */
package com.xh.show.base;

import android.support.design.widget.TabLayout;

class TabSelectListener implements TabLayout.OnTabSelectedListener {

	final MainActivity activity;

	TabSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		activity.fragments[tab.getPosition()].onShow();
	}
}
