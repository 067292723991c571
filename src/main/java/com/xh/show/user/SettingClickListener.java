/*
 * Opens the page named "Setting" with no extra arguments when tapped; the cast requires the
 * fragment to be attached to an XActivity.
 */
package com.xh.show.user;

import android.view.View;

import com.xh.show.XActivity;

/**
 * 设置点击事件
 */
class SettingClickListener implements View.OnClickListener {

    final UserFragment fragment;

    SettingClickListener(final UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final XActivity xContext = (XActivity) fragment.getActivity();
        xContext.openPage("Setting");
    }
}
