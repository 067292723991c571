/*
 * Forwards a clicked view's tag, which must be a TabLayout.Tab, to the activity's handleTabClick.
 */
package com.xh.show.base;

import android.support.design.widget.TabLayout;
import android.view.View;

class TabClickListener implements View.OnClickListener {

	final MainActivity activity;

	TabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.handleTabClick((TabLayout.Tab) view.getTag());
	}
}
