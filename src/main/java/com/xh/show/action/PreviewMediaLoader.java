/*
 * Runs after a media download on the preview activity: on success it points the media record at
 * the downloaded file, saves it, recomputes the video and local path fields, then dispatches the
 * pending action.
 */
package com.xh.show.action;

import com.xh.library.tx.media.VideoUtil;
import com.xh.library.util.ToastUtils;
import com.xh.service.database.MediaInfoDao;
import com.xh.show.R;

import java.io.File;

class PreviewMediaLoader implements Runnable {

    final PreviewActivity handler;
    final File file;

    PreviewMediaLoader(PreviewActivity handler, File file) {
        this.handler = handler;
        this.file = file;
    }

    @Override
    public void run() {
        // A null or missing file only shows a fetch error toast, and the pending action is not
        // dispatched.
        if (file != null && file.exists()) {
            handler.mediaInfo = handler.mediaInfo.withPath(file.getAbsolutePath());

            // 更新媒体状态
            MediaInfoDao.getInstance(handler.getBaseContext()).save(handler.mediaInfo);

            // 重新计算视频信息
            handler.videoInfo = VideoUtil.getVideoInfo(handler.mediaInfo.path);

            // 更新资源本地化信息
            handler.localVideo = handler.buildLocalVideo(handler.videoInfo, handler.mediaInfo);
            handler.localPath = handler.mediaInfo.path;

            // 下载完成后继续执行打开逻辑
            handler.dispatchAction(handler.pendingAction);
        } else {
            ToastUtils.show(handler.getBaseContext(), R.string.qn_error_fetch_media);
        }

        // The dialog is closed after either outcome, but only if it is currently showing.
        if (handler.progressDialog.hasShow()) {
            handler.progressDialog.dismiss();
        }
    }
}
