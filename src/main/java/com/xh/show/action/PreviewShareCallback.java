/*
 * Routes each of the five share targets from the share dialog to the activity method of the same
 * purpose, so all the behaviour for each target lives in the activity.
 */
package com.xh.show.action;

import com.xh.show.action.dialog.ShareListener;

class PreviewShareCallback implements ShareListener {

    final PreviewActivity activity;

    PreviewShareCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void shareWeChatFriend() {
        activity.shareWXFriend();
    }

    @Override
    public void shareWeChatMoments() {
        activity.shareWXMoment();
    }

    @Override
    public void shareQqFriend() {
        activity.shareQQFriend();
    }

    @Override
    public void shareQqZone() {
        activity.shareQQZone();
    }

    @Override
    public void shareMore() {
        activity.shareMore();
    }
}
