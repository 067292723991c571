/*
 * Handles the last join of the quarter layout: it forwards progress to the activity and always
 * hides the loading indicator on completion. A zero code then lets the fragment finish with its
 * output, and any other code goes to the fragment's error handling.
 */
package com.xh.library.tx.compose.fragment;

import com.tencent.ugc.TXVideoEditConstants.TXJoinerResult;
import com.tencent.ugc.TXVideoJoiner.TXVideoJoinerListener;
import com.xh.library.tx.compose.ComposeActivity;

class QuarterJoinFinishListener implements TXVideoJoinerListener {

    final QuarterFragment instance;
    final ComposeActivity activity;

    QuarterJoinFinishListener(QuarterFragment fragment, ComposeActivity activity) {
        this.instance = fragment;
        this.activity = activity;
    }

    @Override
    public void onJoinProgress(float progress) {
        activity.setProgress(progress);
    }

    @Override
    public void onJoinComplete(TXJoinerResult result) {
        // Hidden before the branch because this is the final step, so loading ends whether the
        // join succeeds or fails.
        activity.setLoadingVisible(false);
        if (result.retCode == 0) {
            instance.finishWithOutput();
        } else {
            instance.handleError(result.retCode);
        }
    }
}
