/*
 * Listener for the delete-image confirmation dialog: the right button calls the fragment's
 * deleteImage with the media item captured at construction, and the left button does nothing.
 */
package com.xh.show.user;

import com.xh.service.database.MediaInfo;
import com.xh.widget.dialog.CustomDialog;

/**
 * 是否删除图片确认事件
 */
class DeleteImageConfirmListener implements CustomDialog.OnSelectedListener {

    final UserFragment fragment;
    final MediaInfo mediaInfo;

    DeleteImageConfirmListener(UserFragment fragment, MediaInfo mediaInfo) {
        this.fragment = fragment;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void onSelectRight() {
        fragment.deleteImage(mediaInfo);
    }

    @Override
    public void onSelectLeft() {
    }
}
