/*
 * Any click on the view this is attached to asks the preview activity to show its playback
 * controls.
 */
package com.xh.show.action;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showControls();
    }
}
