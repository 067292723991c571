/*
 * Takes a width and height from the proportion dialog, stores them on the activity and asks it to
 * clip to their ratio.
 */
package com.xh.library.tx.transform.clip;

import com.xh.library.tx.transform.clip.dialog.ProportionSelectListener;

class ActivityProportionListener implements ProportionSelectListener {
    final VideoTransformActivity activity;

    ActivityProportionListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProportionSet(int width, int height) {
        // Zero or negative sides are dropped, so the division below never divides by zero; 16 and
        // 9 give a ratio of about 1.78.
        if (width <= 0 || height <= 0)
            return;
        activity.ratioWidth = width;
        activity.ratioHeight = height;
        activity.clipArea(width / (float) height);
    }
}
