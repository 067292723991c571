/*
 * Passes the clip mode chosen in the mode selector to the activity's applyClipMode, with the
 * number unchanged.
 */
package com.xh.library.tx.transform.clip;

import com.xh.library.tx.transform.clip.dialog.ClipModeSelectListener;

class ActivityModeListener implements ClipModeSelectListener {
    final VideoTransformActivity activity;

    ActivityModeListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeSelected(int mode) {
        activity.applyClipMode(mode);
    }
}
