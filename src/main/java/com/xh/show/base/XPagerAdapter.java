/*
 * A PagerAdapter for framework Fragments that gathers the attach, add and detach calls of one
 * update pass into a shared currentTransaction and commits it in finishUpdate. instantiateItem
 * reuses a fragment found by a tag built from the container id and item id, and otherwise asks
 * getItem for one. setPrimaryItem turns the menu and user-visible hint on for the current page and
 * off for the previous one.
 */
package com.xh.show.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class XPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction = null;
	private Fragment currentFragment = null;

	public XPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position);

	/**
	 * The item id becomes part of the fragment tag: position 2 in a container with id 7 gives
	 * "android:switcher:7:2".
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// Fragment tags include the container id, so a pager without an id could never find its
		// fragments again.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this
					+ " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		final long itemId = getItemId(position);
		// Do we already have this fragment?
		String tag = makeFragmentName(container.getId(), itemId);
		Fragment fragment = fragmentManager .findFragmentByTag(tag);
		if (fragment != null) {
			currentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
		}
		// A newly attached page that is not the current one starts hidden; setPrimaryItem later
		// switches on the current page.
		if (fragment != currentFragment) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment in the manager, so a later instantiateItem can find it by
		// tag and attach it again.
		currentTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentFragment) {
			if (currentFragment != null) {
				currentFragment.setMenuVisibility(false);
				currentFragment.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentFragment = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			// commitNowAllowingStateLoss exists from API 24 and applies the transaction at once;
			// older versions only schedule the commit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				currentTransaction.commitNowAllowingStateLoss();
			} else {
				currentTransaction.commitAllowingStateLoss();
			}
			currentTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
