/*
 * Stores the scale index (0 to 3) picked in ScalePopupWindow on the activity, then refreshes the
 * activity's scale label from the stored value.
 */
package com.xh.library.tx.transform.gif;

import com.xh.library.tx.transform.gif.dialog.OnScaleSelectListener;

class ScaleSelectListener implements OnScaleSelectListener {

    final MakeGIFActivity activity;

    ScaleSelectListener(MakeGIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScaleSelected(int scale) {
        activity.scale = scale;
        activity.updateScaleText(activity.scale);
    }
}
