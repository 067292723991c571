/*
 * Maps the action name chosen in the action dialog to a numbered request on the preview activity;
 * an unrecognised name does nothing.
 */
package com.xh.show.action;

import com.xh.library.tx.action.ActionInfo;
import com.xh.show.action.dialog.ActionSelectCallback;

class PreviewActionListener implements ActionSelectCallback {

    final PreviewActivity activity;

    PreviewActionListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSelected(ActionInfo action, boolean hasHeader) {
        // Record, Screen_Record and Electric_Album always pass false for hasHeader, while
        // Transform, Compose, Dub and Mix_Record pass the dialog's flag through unchanged.
        if ("Record".equals(action.action)) {
            activity.performShare(1, false);
        } else if ("Edit".equals(action.action)) {
            // Edit is the only action whose route depends on hasHeader: with a header it calls
            // shareTo(2), otherwise it asks the activity to select a video.
            if (hasHeader) {
                activity.shareTo(2);
            } else {
                activity.selectVideo(1);
            }
        } else if ("Transform".equals(action.action)) {
            activity.performShare(5, hasHeader);
        } else if ("Screen_Record".equals(action.action)) {
            activity.performShare(7, false);
        } else if ("Compose".equals(action.action)) {
            activity.performShare(6, hasHeader);
        } else if ("Electric_Album".equals(action.action)) {
            activity.performShare(8, false);
        } else if ("Dub".equals(action.action)) {
            activity.performShare(3, hasHeader);
        } else if ("Mix_Record".equals(action.action)) {
            activity.performShare(4, hasHeader);
        }
    }
}
