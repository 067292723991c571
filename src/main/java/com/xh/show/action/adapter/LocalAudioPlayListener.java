/*
 * Play-button handler: asks the adapter's listener to toggle the file at filePath, then updates
 * playingPosition from the returned code.
 */
package com.xh.show.action.adapter;

import android.view.View;

import com.xh.widget.media.model.LocalMedia;

class LocalAudioPlayListener implements View.OnClickListener {
    final LocalAudioAdapter adapter;
    final LocalMedia media;
    final int position;
    LocalAudioPlayListener(LocalAudioAdapter adapter, LocalMedia media, int position){
        this.adapter = adapter;
        this.media = media;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(adapter.listener!=null){
            // Code 1 marks this row as playing and code 2 clears the mark. Any other value changes
            // nothing. Each change rebinds all rows, so both the old and the new icons refresh.
            int playCode = adapter.listener.toggle(media.filePath);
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
