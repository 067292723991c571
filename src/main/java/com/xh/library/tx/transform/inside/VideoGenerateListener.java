/*
 * Relays video-generation callbacks to the owning activity. Progress updates its progress dialog.
 * A successful result goes on to overlay scaling, or at scale 1 becomes the processed file as is.
 * A failure deletes the overlay file and shows an error.
 */
package com.xh.library.tx.transform.inside;

import android.util.Size;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

class VideoGenerateListener implements TXVideoEditer.TXVideoGenerateListener {

    final VideoInsideActivity activity;
    final float scale;
    final Size size;

    VideoGenerateListener(VideoInsideActivity activity, float scale, Size size) {
        this.activity = activity;
        this.scale = scale;
        this.size = size;
    }

    @Override
    public void onGenerateProgress(float progress) {
        // The progress value is multiplied by 100 and truncated, so 0.427 shows as 42.
        activity.progressDialog.setProgress((int)(progress * 100));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Only a retCode of 0 counts as success.
        if(result.retCode == 0) {
            if(scale != 1) {
                activity.applyOverlayScale(scale, size);
            } else {
                activity.processedFile = activity.overlayFile;
                activity.finishProcessing(size);
            }
        } else {
            activity.overlayFile.delete();
            activity.showComposeError();
        }
    }
}
