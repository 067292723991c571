/*
 * Handles the server reply to an un-collect request. When the fragment is still visible and the
 * result is enabled, it removes the item from the local database and deletes the file at the
 * item's path if it exists. It then shows a success toast and posts a refresh to run one second
 * later. A failed result shows an error toast instead.
 */
package com.xh.show.user;

import com.xh.library.util.ToastUtils;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.library.net.model.NetResult;
import com.xh.service.database.MediaInfo;
import com.xh.service.database.MediaInfoDao;
import com.xh.show.R;

import java.io.File;

/**
 * 取消收藏回调
 */
class DeleteCollectCallback implements NetResponseListener {

    final UserFragment fragment;
    final MediaInfo mediaInfo;

    DeleteCollectCallback(final UserFragment fragment, final MediaInfo mediaInfo) {
        this.fragment = fragment;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        // 页面已经不存在
        if (!fragment.isVisible()) {
            // Leaving here keeps a hidden fragment from touching its activity or views.
            return;
        }

        // 删除成功
        if (result.isEnabled()) {
            // 删除数据库
            MediaInfoDao.getInstance(fragment.getActivity()).deleteByPathOrName(mediaInfo);

            // 删除原图
            final File get = new File(mediaInfo.path);
            if (get.exists()) {
                get.delete();
            }

            // 显示删除
            ToastUtils.show(fragment.getActivity(), R.string.app_success_delete);

            // 刷新用户作品
            fragment.viewPager.postDelayed(new DeleteCollectRefreshTask(this), 1000);
        } else {
            ToastUtils.show(fragment.getActivity(), R.string.app_error_delete);
        }
    }
}
