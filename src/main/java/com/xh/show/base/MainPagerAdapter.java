/*
 * Serves the pages of the main pager straight from the activity's fragments array, so both the
 * page count and the fragment for each position come from that array.
 */
package com.xh.show.base;

import android.app.Fragment;
import android.app.FragmentManager;

class MainPagerAdapter extends XPagerAdapter {

	final MainActivity activity;

	MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(final int position) {
		return activity.fragments[position];
	}

	@Override
	public int getCount() {
		return activity.fragments.length;
	}
}
