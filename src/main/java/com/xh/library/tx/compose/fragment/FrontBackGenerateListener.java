/*
 * Bridges a generation run started by a FrontBackFragment back into it: progress goes to the
 * compose activity, and on completion it records the output, then either continues with the next
 * clip or hides loading and reports the error.
 */
package com.xh.library.tx.compose.fragment;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

class FrontBackGenerateListener implements TXVideoEditer.TXVideoGenerateListener {

    final FrontBackFragment fragment;

    FrontBackGenerateListener(FrontBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGenerateProgress(float progress) {
        fragment.getComposeActivity().setProgress(progress);
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // The file is added to the temporary list before the result is checked, so it is tracked
        // for deletion on success and failure alike.
        fragment.tempFiles.add(fragment.videoWithAudioFile.getAbsolutePath());
        if (result.retCode == 0) {
            fragment.joinPaths.add(fragment.videoWithAudioFile.getAbsolutePath());
            fragment.processNextClip();
        } else {
            fragment.getComposeActivity().setLoadingVisible(false);
            fragment.handleError(result.retCode);
        }
    }
}
