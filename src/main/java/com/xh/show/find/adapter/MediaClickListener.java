/*
 * Opens the "Preview" page in the host activity with a bundle holding the action "PLAY" and the
 * MediaInfo captured when the row was bound.
 */
package com.xh.show.find.adapter;

import android.os.Bundle;
import android.view.View;

import com.xh.service.database.MediaInfo;

class MediaClickListener implements View.OnClickListener {
    final MediaInfo info;
    final FindAdapter adapter;

    MediaClickListener(FindAdapter adapter, MediaInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        params.putString("action", "PLAY");
        params.putParcelable("Media_Info", info);
        adapter.fragment.getHostActivity().openPage("Preview", params);
    }
}
