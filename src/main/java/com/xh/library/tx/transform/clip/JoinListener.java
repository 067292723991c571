/*
 * Tracks the split-screen join started by joinSplitScreen. It shows progress on the progress
 * dialog, then closes the dialog and either opens the editor on splitFile or reports the return
 * code.
 */
package com.xh.library.tx.transform.clip;

import com.tencent.ugc.TXVideoEditConstants.TXJoinerResult;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.util.Logger;

class JoinListener implements TXVideoJoiner.TXVideoJoinerListener {
    final VideoTransformActivity activity;

    JoinListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJoinProgress(float progress) {
        // Progress arrives as a fraction, so 0.42 shows as 42.
        activity.progressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onJoinComplete(TXJoinerResult result) {
        if (result.retCode == 0) {
            Logger.info("VideoTransformActivity", "[Step Clip 1] success");
            activity.progressDialog.dismissAllowingStateLoss();
            activity.routeToEdit(activity.splitFile.getAbsolutePath());
        } else {
            activity.progressDialog.dismissAllowingStateLoss();
            activity.onComposeError(result.retCode);
        }
    }
}
