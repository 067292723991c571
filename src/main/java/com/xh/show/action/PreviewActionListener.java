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
        if (action.type == "Record") {
            activity.performShare(1, false);
        } else if (action.type == "Edit") {
            if (hasHeader) {
                activity.shareTo(2);
            } else {
                activity.selectVideo(1);
            }
        } else if (action.type == "Transform") {
            activity.performShare(5, hasHeader);
        } else if (action.type == "Screen_Record") {
            activity.performShare(7, false);
        } else if (action.type == "Compose") {
            activity.performShare(6, hasHeader);
        } else if (action.type == "Electric_Album") {
            activity.performShare(8, false);
        } else if (action.type == "Dub") {
            activity.performShare(3, hasHeader);
        } else if (action.type == "Mix_Record") {
            activity.performShare(4, hasHeader);
        }
    }
}
