/*
 * Reports video generation progress from TXVideoEditer to the mix activity's progress dialog. On
 * completion it either continues the pipeline, or cleans up the rotated file and shows an error.
 */
package com.xh.library.tx.record;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener;
import com.xh.library.layout.StringResourceIds;

/// 视频生成的进度回调
class MixGenerateListener implements TXVideoGenerateListener {
    final VideoMixRecordActivity activity;

    MixGenerateListener(VideoMixRecordActivity activity) {
        this.activity = activity;
    }

    /// 继承自TXVideoGenerateListener 生成进度回调
    @Override
    public void onGenerateProgress(final float progress) {
        // Progress arrives as a fraction; for example, 0.375 becomes setProgress(37) after
        // truncation.
        activity.progressDialog.setProgress((int) (100 * progress));
    }

    /// 继承自TXVideoGenerateListener 生成结束回调
    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // On success transformAspect is tried first, and mixVideos runs here only when it returns
        // false.
        if (result.retCode == 0) {
            // 生成成功
            if (!activity.transformAspect()) {
                activity.mixVideos();
            }

        } else {
            // Any nonzero code deletes and clears rotatedFile. Code -5 gets its own message, and
            // every other code gets the generic compose error.
            activity.rotatedFile.delete();
            activity.rotatedFile = null;
            if (result.retCode == -5) {
                activity.showError(activity.getString(StringResourceIds.tx_error_lvf));
            } else {
                activity.showError(activity.getString(StringResourceIds.qn_error_compose));
            }

        }
    }
}
