/*
 * Play-button handler: asks the adapter's listener to toggle info.filePath, then updates
 * playingPosition from the returned code.
 */
package com.xh.show.action.adapter;

import android.view.View;

import com.xh.service.database.AudioInfo;

class OnlineAudioPlayListener implements View.OnClickListener {
    final OnlineAudioAdapter adapter;
    final AudioInfo info;
    final int position;
    OnlineAudioPlayListener(OnlineAudioAdapter adapter, AudioInfo info, int position){
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener!=null){
            // Code 1 marks this row as playing and code 2 clears the mark. Any other value changes
            // nothing. Each change rebinds all rows, so both the old and the new icons refresh.
            int playCode = adapter.listener.toggle(info.filePath);
            if(playCode == 1){
                adapter.playingPosition = position;
                adapter.notifyDataSetChanged();
            } else if(playCode == 2){
                adapter.playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
