/*
 * Reports join progress to the compose activity; when the join ends it hides the loading indicator
 * and has the FrontBackFragment either finish with its output or handle the failing return code.
 */
package com.xh.library.tx.compose.fragment;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.tx.compose.ComposeActivity;

class FrontBackJoinListener implements TXVideoJoiner.TXVideoJoinerListener {

    final FrontBackFragment fragment;

    final ComposeActivity activity;

    FrontBackJoinListener(FrontBackFragment fragment, ComposeActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onJoinProgress(float progress) {
        activity.setProgress(progress);
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        // Hidden before branching so the indicator is cleared whether the join succeeded or
        // failed.
        activity.setLoadingVisible(false);
        if (result.retCode == 0) {
            fragment.finishWithOutput();
        } else {
            fragment.handleError(result.retCode);
        }
    }
}
