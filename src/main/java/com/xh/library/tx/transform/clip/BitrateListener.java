/*
 * Stores the quality level picked in the quality popup on the activity and applies the matching
 * bitrate to the shared editor right away.
 */
package com.xh.library.tx.transform.clip;

import com.xh.library.tx.transform.clip.dialog.QualitySelectListener;

class BitrateListener implements QualitySelectListener {
    final VideoTransformActivity activity;

    BitrateListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQualitySelected(int quality) {
        activity.compressLevel = quality;
        activity.videoEditer.setVideoBitrate(activity.bitrateForLevel(activity.compressLevel));
    }
}
