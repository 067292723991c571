/*
 * When a more-action is picked, routes it through the edit activity and then closes the activity.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.action.ActionInfo;
import com.xh.library.tx.action.OnMoreActionSelectedListener;

class ActionFinishListener implements OnMoreActionSelectedListener {

    final VideoEditActivity activity;

    ActionFinishListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSelected(ActionInfo action) {
        // Routing happens first, while the activity is still alive; playback is then stopped and
        // released before finish().
        activity.routeAction(action.location, action.action, action.permissions);
        activity.stopVideo();
        activity.releaseVideo();
        activity.finish();
    }
}
