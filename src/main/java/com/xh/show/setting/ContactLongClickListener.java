/*
 * Makes a long press on the contact row run the settings screen's contact action.
 */
package com.xh.show.setting;

import android.view.View;

class ContactLongClickListener implements View.OnLongClickListener {
    final SettingActivity activity;

    ContactLongClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.contactUs(view);
        // Returning true consumes the long press, so the view does not also fire a normal click.
        return true;
    }
}
