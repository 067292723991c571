/*
 * Animation listener whose only job is to hide the activity's filter panel once the animation
 * ends.
 */
package com.xh.library.tx.edit;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final VideoEditActivity activity;

    AnimationEndListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Start and repeat events need no handling.
     */
    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        activity.setFilterPanelVisible(false);
    }
}
