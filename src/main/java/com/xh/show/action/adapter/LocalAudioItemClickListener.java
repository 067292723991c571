/*
 * Row click handler: passes the LocalMedia captured at bind time to the adapter's listener, and
 * does nothing when no listener is set.
 */
package com.xh.show.action.adapter;

import android.view.View;

import com.xh.widget.media.model.LocalMedia;

class LocalAudioItemClickListener implements View.OnClickListener {
    final LocalAudioAdapter adapter;
    final LocalMedia media;

    LocalAudioItemClickListener(LocalAudioAdapter adapter, LocalMedia media){
        this.adapter = adapter;
        this.media = media;
    }
    @Override
    public void onClick(View v) {
        if(adapter.listener!=null){
            adapter.listener.onMediaClick(media);
        }
    }
}
