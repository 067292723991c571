/*
 * When the edit dialog is cancelled, stops the editor's running job and then puts stickers and the
 * watermark back.
 */
package com.xh.library.tx.edit;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnCancelListener {

    final VideoEditActivity activity;

    EditCancelListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        // Cancelled first, then the overlays are restored.
        activity.videoEditer.cancel();
        activity.restoreStickers();
        activity.restoreWaterMark();
    }
}
