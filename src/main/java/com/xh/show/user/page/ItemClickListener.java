/*
 * Click handler for one grid cell that passes the cell's media to the adapter's media listener for
 * playback. Nothing happens while that listener is null.
 */
package com.xh.show.user.page;

import android.view.View;

import com.xh.service.database.MediaInfo;

class ItemClickListener implements View.OnClickListener {
    final UserVideoAdapter adapter;
    final MediaInfo info;

    ItemClickListener(UserVideoAdapter adapter, MediaInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mediaListener != null) {
            adapter.mediaListener.onPlay(info);
        }
    }
}
