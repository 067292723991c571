/*
 * Forwards a tapped tool entry's location, action name and permissions to
 * HotFragment.launchAction, which opens the page or first requests permissions.
 */
package com.xh.show.hot;

import com.xh.library.tx.action.ActionInfo;
import com.xh.library.tx.action.OnActionClickListener;

class ActionClickListener implements OnActionClickListener {
    final HotFragment fragment;

    ActionClickListener(HotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionClick(ActionInfo info) {
        fragment.launchAction(info.location, info.action, info.permissions);
    }
}
