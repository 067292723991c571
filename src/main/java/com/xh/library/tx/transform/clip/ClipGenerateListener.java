/*
 * Follows a generate run, shows its progress as a percentage, and moves the activity to its next
 * step when the run ends with code 0.
 */
package com.xh.library.tx.transform.clip;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

class ClipGenerateListener implements TXVideoEditer.TXVideoGenerateListener {
    final VideoTransformActivity activity;

    ClipGenerateListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGenerateProgress(float progress) {
        activity.progressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        if (result.retCode == 0) {
            activity.runNextStep();
        } else {
            // Any nonzero code closes the progress dialog and passes the code to onComposeError.
            activity.progressDialog.dismissAllowingStateLoss();
            activity.onComposeError(result.retCode);
        }
    }
}
