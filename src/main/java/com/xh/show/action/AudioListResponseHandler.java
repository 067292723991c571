/*
 * Applies one page of the online audio list response to the activity's adapter, keeping the
 * requested page number so page 1 replaces the list and later pages append.
 */
package com.xh.show.action;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.service.database.AudioInfo;
import com.xh.show.R;

import java.util.List;

class AudioListResponseHandler implements NetResponseListener {

    final AudioActivity activity;
    final int pageIndex;

    AudioListResponseHandler(AudioActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        if (result.isEnabled()) {
            List<AudioInfo> audios = (List<AudioInfo>) result.getData();
            // 满一页（20 条）才认为还有更多
            boolean hasMore = audios.size() >= 20;

            // Clearing only after a successful response keeps the old list visible when a refresh
            // fails.
            if (pageIndex == 1) {
                activity.onlineAdapter.clear();
            }

            activity.onlineAdapter.addAudios(audios, hasMore);

            // The adapter is checked after adding, so an empty first page shows the no-data
            // message, while an empty later page leaves existing items alone.
            if (activity.onlineAdapter.getDataItemCount() == 0) {
                activity.onlineAdapter.updateRefreshState(16711682,
                        activity.getString(R.string.app_no_data));
            }
        } else {
            if (activity.onlineAdapter.getDataItemCount() == 0) {
                activity.onlineAdapter.updateRefreshState(16711682,
                        activity.getString(R.string.app_load_error));
            }
        }

        // Runs on both branches so the adapter leaves its loading state even after a failed
        // request.
        activity.onlineAdapter.finishLoad();
    }
}
