/*
 * Updates the like display after the like request returns: on success, when a like icon exists, it
 * shows the stored count plus one and marks the icon selected.
 */
package com.xh.show.action;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.library.util.Logger;

class PreviewQueryResponseHandler implements NetResponseListener {

    final PreviewActivity activity;

    PreviewQueryResponseHandler(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        if (result.isEnabled() && activity.likeIcon != null) {
            try {
                // The count comes from mediaInfo.likeCount rather than the current text, e.g. a
                // stored 12 shows 13; a value that fails to parse is logged, the text is left
                // unchanged, and the icon is still updated.
                Integer hitCount = Integer.valueOf(activity.mediaInfo.likeCount);
                activity.likeText.setText(String.valueOf(hitCount + 1));
            } catch (NumberFormatException e) {
                Logger.error("PreviewActivity", e);
            }

            activity.likeIcon.setSelected(result.isEnabled());
            activity.likeIcon.clearAnimation();
        }
    }
}
