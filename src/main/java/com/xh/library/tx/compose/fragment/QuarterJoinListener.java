/*
 * Handles an intermediate join of the quarter layout and chooses the next step from
 * finishOnSuccess. On success a true flag leads to joinPair(false) and a false flag leads to
 * joinHalves. Loading stays visible on success, and is hidden only on failure, before the error
 * code is handed to the fragment.
 */
package com.xh.library.tx.compose.fragment;

import com.tencent.ugc.TXVideoEditConstants.TXJoinerResult;
import com.tencent.ugc.TXVideoJoiner.TXVideoJoinerListener;
import com.xh.library.tx.compose.ComposeActivity;

class QuarterJoinListener implements TXVideoJoinerListener {

    final QuarterFragment instance;
    final ComposeActivity activity;
    final boolean finishOnSuccess;

    QuarterJoinListener(QuarterFragment fragment, ComposeActivity activity, boolean finishOnSuccess) {
        this.instance = fragment;
        this.activity = activity;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void onJoinProgress(float progress) {
        activity.setProgress(progress);
    }

    @Override
    public void onJoinComplete(TXJoinerResult result) {
        if (result.retCode == 0) {
            if (finishOnSuccess) {
                instance.joinPair(false);
            } else {
                instance.joinHalves();
            }
        } else {
            activity.setLoadingVisible(false);
            instance.handleError(result.retCode);
        }
    }
}
