/*
 * Long-press handler for one grid cell that passes its media to the adapter's media listener, if
 * one is set.
 */
package com.xh.show.user.page;

import android.view.View;

import com.xh.service.database.MediaInfo;

class ItemLongClickListener implements View.OnLongClickListener {
    final UserVideoAdapter adapter;
    final MediaInfo info;

    ItemLongClickListener(UserVideoAdapter adapter, MediaInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.mediaListener != null) {
            adapter.mediaListener.onLongPress(info);
        }
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }
}
