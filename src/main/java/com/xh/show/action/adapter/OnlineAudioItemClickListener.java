/*
 * Row click handler: passes the AudioInfo captured at bind time to the adapter's listener, and
 * does nothing when no listener is set.
 */
package com.xh.show.action.adapter;

import android.view.View;

import com.xh.service.database.AudioInfo;

class OnlineAudioItemClickListener implements View.OnClickListener {
    final OnlineAudioAdapter adapter;
    final AudioInfo info;

    OnlineAudioItemClickListener(OnlineAudioAdapter adapter, AudioInfo info){
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener!=null){
            adapter.listener.onAudioClick(info);
        }
    }
}
