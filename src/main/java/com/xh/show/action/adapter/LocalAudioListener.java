/*
 * Adds a row-click callback to the AudioPlayer toggle contract.
 */
package com.xh.show.action.adapter;

import com.xh.widget.media.model.LocalMedia;

public interface LocalAudioListener extends AudioPlayer {
    void onMediaClick(LocalMedia media);
}
