/*
 * Stores the crf value chosen in the quality dialog on the activity, then refreshes the activity's
 * quality label from that stored value.
 */
package com.xh.library.tx.transform.gif;

class QualityChangeListener implements com.xh.library.tx.transform.clip.dialog.QualitySelectListener {

    final MakeGIFActivity activity;

    QualityChangeListener(MakeGIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQualitySelected(int crf) {
        activity.quality = crf;
        activity.updateQualityText(activity.quality);
    }
}
