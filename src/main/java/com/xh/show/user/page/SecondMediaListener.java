/*
 * Routes actions on the second list to the hosting fragment: a tap calls playMedia, and a long
 * press calls confirmDeleteCollect.
 */
package com.xh.show.user.page;

import com.xh.service.database.MediaInfo;
import com.xh.show.user.UserFragment;

class SecondMediaListener implements MediaItemListener {
    final UserPageAdapter adapter;

    SecondMediaListener(UserPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPlay(MediaInfo item) {
        ((UserFragment) adapter.fragment).playMedia(item);
    }

    @Override
    public void onLongPress(MediaInfo item) {
        ((UserFragment) adapter.fragment).confirmDeleteCollect(item);
    }
}
