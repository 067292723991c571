/*
 * Listener for the un-collect confirmation dialog: the right button calls the fragment's
 * deleteCollect with the media item captured at construction, and the left button does nothing.
 */
package com.xh.show.user;

import com.xh.service.database.MediaInfo;
import com.xh.widget.dialog.CustomDialog;

/**
 * 是否取消收藏确认事件
 */
class DeleteCollectConfirmListener implements CustomDialog.OnSelectedListener {

    final UserFragment fragment;
    final MediaInfo mediaInfo;

    DeleteCollectConfirmListener(UserFragment fragment, MediaInfo mediaInfo) {
        this.fragment = fragment;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void onSelectRight() {
        fragment.deleteCollect(mediaInfo);
    }

    @Override
    public void onSelectLeft() {
    }
}
