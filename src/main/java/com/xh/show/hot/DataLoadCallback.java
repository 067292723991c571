/*
 * Handles the hot-list network response by refilling the fragment's adapter on success or setting
 * an error state on failure, then ending the adapter's load.
 */
package com.xh.show.hot;

import com.xh.library.net.request.NetResponseListener;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.model.NetResult;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;

import java.util.List;

class DataLoadCallback implements NetResponseListener {
    final HotFragment fragment;

    DataLoadCallback(HotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        // The response can arrive after the screen has gone away, so touching the adapter or
        // resources then is skipped.
        if (fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;

        if (result.isEnabled()) {
            List<MediaInfo> medias = (List<MediaInfo>) result.getData();
            // Clearing first makes each successful response replace the list rather than append to
            // it.
            fragment.hotAdapter.clear();
            fragment.hotAdapter.addItems(medias, false);
            if (medias.isEmpty()) {
                // An empty success uses the same state code as a failure, so RefreshRetryListener
                // treats a tap on it as a retry.
                fragment.hotAdapter.updateRefreshState(16711682, fragment.getString(R.string.app_no_data));
            }
        } else {
            fragment.hotAdapter.updateRefreshState(16711682, fragment.getString(R.string.app_load_error));
        }
        // Runs on both branches so the adapter's loading indicator is always closed.
        fragment.hotAdapter.finishLoad();
    }
}
