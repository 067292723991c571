/*
 * Opens the Setting page with action User_Setting when the avatar is tapped, unlike the plain
 * settings button; the cast requires an XActivity host.
 */
package com.xh.show.user;

import android.os.Bundle;
import android.view.View;

import com.xh.show.XActivity;

/**
 * 头像点击事件，打开用户设置
 */
class UserSettingClickListener implements View.OnClickListener {

    final UserFragment fragment;

    UserSettingClickListener(final UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Bundle bundle = new Bundle();
        bundle.putString("action", "User_Setting");
        ((XActivity) fragment.getActivity()).openPage("Setting", bundle);
    }
}
