package com.xh.show.hot.adapter;

import android.os.Bundle;
import android.view.View;

import com.xh.service.database.MediaInfo;

/**
 * Opens the host's "Preview" page with action "PLAY" and the tapped item's MediaInfo as a
 * parcelable, reaching the host through the adapter's fragment.
 */
class MediaItemClickListener implements View.OnClickListener {
    final HotAdapter adapter;
    final MediaInfo mediaInfo;

    MediaItemClickListener(HotAdapter adapter, MediaInfo info) {
        this.adapter = adapter;
        this.mediaInfo = info;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "PLAY");
        bundle.putParcelable("Media_Info", mediaInfo);
        adapter.fragment.getHostActivity().openPage("Preview", bundle);
    }
}
