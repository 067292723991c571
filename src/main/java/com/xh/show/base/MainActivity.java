/*
 * Shows three tab pages in a ViewPager linked to a TabLayout, and keeps the same fragment
 * instances across state restoration by saving and reloading them under per-index keys. The third
 * tab needs a login: a click on it while logged out opens the login page instead, and onResume
 * falls back to the first tab. Back presses return to the first tab, then need a second press
 * within two seconds to exit. Login and user-info events are passed to each attached fragment. The
 * activity binds to an update service in onCreate and unbinds in onDestroy.
 */
package com.xh.show.base;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xh.library.util.ToastUtils;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.show.base.update.DownloadListener;
import com.xh.show.base.update.UpdateInfo;
import com.xh.show.base.update.UpdateServiceConnection;
import com.xh.show.find.FindFragment;
import com.xh.show.hot.HotFragment;
import com.xh.show.user.UserFragment;
import com.xh.widget.dialog.CustomDialog;

public class MainActivity extends XActivity {

	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Indexed by tab position; other methods assume index 2 is the tab that needs a login.
	 * tabIcons and tabTitles are read with the same index, so all three arrays must keep the same
	 * length and order.
	 */
	XTabFragment[] fragments = new XTabFragment[3];
	private final int[] tabIcons = new int[] {
			R.drawable.ic_create,
			R.drawable.ic_find,
			R.drawable.ic_user
	};
	private final int[] tabTitles = new int[] {
			R.string.tab_create,
			R.string.tab_find,
			R.string.tab_user
	};

	UpdateServiceConnection updateChecker;
	DownloadListener updateListener = new InstallListener(this);

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		setContentView(R.layout.activity_main);
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		tabLayout = (TabLayout) findViewById(R.id.tl_main);

		// Keys must match those written in onSaveInstanceState, so restored fragments are reused
		// rather than duplicated next to the ones the manager recreated.
		if (saved != null) {
			for (int i = 0; i < fragments.length; ++ i) {
				fragments[i] = (XTabFragment) getFragmentManager()
						.getFragment(saved, "main_tab_" + i);
			}
		}
		// A slot that was not restored gets a new instance, so after these lines every slot is
		// non-null; onResume relies on this.
		if (fragments[0] == null) fragments[0] = new HotFragment();
		if (fragments[1] == null) fragments[1] = new FindFragment();
		if (fragments[2] == null) fragments[2] = new UserFragment();
		// A limit of length - 1 (here 2) keeps every page alive while the pager moves, so no
		// fragment is torn down on a tab switch.
		viewPager.setOffscreenPageLimit(fragments.length - 1);
		viewPager.setAdapter(new MainPagerAdapter(this, getFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);
		for (int i = 0; i < fragments.length; ++ i) {
			final TabLayout.Tab tab = tabLayout.getTabAt(i);
			final View customView = getLayoutInflater()
					.inflate(R.layout.item_tab_main, null);
			// The tab is stored as the view's tag next to its click listener, which ties each
			// custom view to its own tab.
			customView.setTag(tab);
			tab.setCustomView(customView);
			customView.setOnClickListener(new TabClickListener(this));
			tab.setIcon(tabIcons[i]);
			tab.setText(tabTitles[i]);
		}
		tabLayout.addOnTabSelectedListener(new TabSelectListener(this));

		// Bound here and unbound in onDestroy; the two calls must stay paired.
		updateChecker = new UpdateServiceConnection(new UpdateCallback(this));
		updateChecker.bindToService(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (int i = 0; i < fragments.length; ++ i) {
			// Only attached fragments are saved, because FragmentManager.putFragment throws for a
			// fragment it does not manage.
			if (fragments[i] != null && fragments[i].isAdded()) {
				getFragmentManager().putFragment(outState, "main_tab_" + i, fragments[i]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before unbinding, while the connection is still usable.
		updateChecker.removeDownloadListener(updateListener);
		updateChecker.unbindFromService(this);
	}

	void handleTabClick(TabLayout.Tab tab) {
		// While logged out, a click on tab 2 opens the login page and leaves the current tab
		// selected.
		if (tab.getPosition() == 2 && !isLoggedIn()) {
			openPage("Login");
		} else {
			tab.select();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int current = viewPager.getCurrentItem();
		// Covers coming back logged out while tab 2 is showing. Otherwise the visible fragment
		// gets onShow on every resume.
		if (!isLoggedIn() && current == 2) {
			viewPager.setCurrentItem(0);
		} else {
			fragments[current].onShow();
		}
	}

	@Override
	protected boolean shouldInterceptBack() {
		final int currentItem = viewPager.getCurrentItem();
		// Both branches return true, so every back press is consumed here. Exiting happens only
		// through handleBackPress.
		if (currentItem != 0) {
			viewPager.setCurrentItem(0, true);
		} else {
			handleBackPress();
		}
		return true;
	}

	private boolean exitPressed;
	private void handleBackPress() {
		// The first press sets the flag and posts message 1 after 2000 ms to clear it, so only a
		// second press inside that window exits.
		if (exitPressed) {
			app.exit();
		} else {
			exitPressed = true;
			ToastUtils.show(this, getString(R.string.app_click_again_exit));
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// What 1 is the delayed reset posted by handleBackPress.
		switch (msg.what) {
			case 1: {
				exitPressed = false;
				break;
			}
		}
	}

	void showUpdateDialog(UpdateInfo info) {
		// Returns silently when there is nothing to offer, so callers may pass null.
		if (info == null || !info.isUpdateAvailable()) {
			return;
		}
		final CustomDialog dialog = new CustomDialog();
		final Bundle bundle = new Bundle();
		bundle.putString("content", info.updateInfo);
		bundle.putString("left_button", getString(R.string.app_cancel));
		bundle.putString("right_button", getString(R.string.app_update));
		dialog.setArguments(bundle);
		dialog.setOnSelectedListener(new UpdateDialogListener(this, info));
		showDialog(dialog);
	}

	@Override
	public void onLoginSuccess() {
		// After a login, the tab that handleTabClick gated is opened.
		tabLayout.getTabAt(2).select();
		// Only attached fragments get the callback; the login and user methods below follow the
		// same rule.
		for(XTabFragment fragment : fragments) {
			if (fragment != null && fragment.isAdded()) {
				fragment.onLoginSuccess();
			}
		}
	}

	@Override
	public void onLoginCancel() {
		for(XTabFragment fragment : fragments) {
			if (fragment != null && fragment.isAdded()) {
				fragment.onLoginCancel();
			}
		}
	}

	@Override
	public void onLoginFail() {
		for(XTabFragment fragment : fragments) {
			if (fragment != null && fragment.isAdded()) {
				fragment.onLoginFail();
			}
		}
	}

	@Override
	public void onLogout() {
		for(XTabFragment fragment : fragments) {
			if (fragment != null && fragment.isAdded()) {
				fragment.onLogout();
			}
		}
	}

	@Override
	public void onUserInfoUpdated(UserInfo userInfo) {
		for(XTabFragment fragment : fragments) {
			if (fragment != null && fragment.isAdded()) {
				fragment.onUserInfoUpdated(userInfo);
			}
		}
	}
}
