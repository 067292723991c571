/*
 * Follows an export run by the video editor and shows its 0–1 progress as a 0–100 value in the
 * activity's progress dialog.
 */
package com.xh.library.tx.transform.clip;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

class ClipExportListener implements TXVideoEditer.TXVideoGenerateListener {
    final VideoTransformActivity activity;
    final String path;

    ClipExportListener(VideoTransformActivity activity, String outputPath) {
        this.activity = activity;
        path = outputPath;
    }

    @Override
    public void onGenerateProgress(float progress) {
        activity.progressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // On success the file at path is joined with the activity's trimmed file. Any nonzero code
        // closes the dialog and reports the code.
        if (result.retCode == 0) {
            activity.joinSplitScreen(path, activity.trimmedFile.getAbsolutePath());
        } else {
            activity.progressDialog.dismissAllowingStateLoss();
            activity.onComposeError(result.retCode);
        }
    }
}
