/*
 * Reports join progress to the compose activity; when joining ends it hides the loading indicator
 * and has the LeftRightFragment either finish with its output or handle the failing return code.
 */
package com.xh.library.tx.compose.fragment;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.tx.compose.ComposeActivity;

class LeftRightJoinListener implements TXVideoJoiner.TXVideoJoinerListener {

    final LeftRightFragment fragment;

    final ComposeActivity activity;

    LeftRightJoinListener(LeftRightFragment fragment, ComposeActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onJoinProgress(float progress) {
        activity.setProgress(progress);
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        // Hidden before branching so the indicator is cleared on both outcomes.
        activity.setLoadingVisible(false);
        if (result.retCode == 0) {
            fragment.finishWithOutput();
        } else {
            fragment.handleError(result.retCode);
        }
    }

}
