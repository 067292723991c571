/*
 * Adds a row-click callback to the AudioPlayer toggle contract.
 */
package com.xh.show.action.adapter;

import com.xh.service.database.AudioInfo;

public interface OnlineAudioListener extends AudioPlayer {
    void onAudioClick(AudioInfo info);

}
