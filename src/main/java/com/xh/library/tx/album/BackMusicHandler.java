/*
 * Applies the music dialog's actions to the album activity's editor and fields. A seek moves the
 * start back so the window fits inside the track and restarts the preview through the debounced
 * seek. Volume is a percentage scaled to 0 to 1, clear drops the music, and reset reopens the
 * audio picker.
 */
package com.xh.library.tx.album;

import com.xh.library.tx.album.dialog.BackMusicListener;

class BackMusicHandler implements BackMusicListener {
  final AlbumActivity activity;

  BackMusicHandler(AlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSeek(long startTime) {
    long duration = activity.videoInfo.duration;
    if((startTime+duration) > activity.musicDuration){
      startTime = activity.musicDuration - duration;
    }
    activity.musicStartTime = startTime;
    activity.videoEditor.setBGMStartTime(startTime, startTime+duration);
    activity.scheduleSeek(0);
  }

  @Override
  public void onVolumeChanged(int volume) {
    activity.musicVolume = volume;
    activity.videoEditor.setBGMVolume(activity.musicVolume/100f);
  }

  @Override
  public void onClear() {
    activity.bgmFile = null;
    activity.musicStartTime = 0;
    activity.musicDuration = 0;
    activity.videoEditor.setBGM(null);
  }

  @Override
  public void onReset() {
    activity.openMusicPicker();
  }

}
