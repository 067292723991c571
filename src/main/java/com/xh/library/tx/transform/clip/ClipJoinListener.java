/*
 * Follows a join run, shows its progress as a percentage, and on code 0 hands the activity's
 * joined file to onStepSuccess.
 */
package com.xh.library.tx.transform.clip;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

class ClipJoinListener implements TXVideoJoiner.TXVideoJoinerListener {
    final VideoTransformActivity activity;

    ClipJoinListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJoinProgress(float progress) {
        activity.progressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        if (result.retCode == 0) {
            activity.onStepSuccess(activity.joinedFile);
        } else {
            // On failure the progress dialog closes first, and then the code is reported.
            activity.progressDialog.dismissAllowingStateLoss();
            activity.onComposeError(result.retCode);
        }
    }
}
