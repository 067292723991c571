/*
 * Stores a transition picked in the dialog and rebuilds the slideshow, skipping the rebuild when
 * the same type is picked again.
 */
package com.xh.library.tx.album;

import com.xh.library.tx.album.dialog.TransitionTypeListener;

class TransitionListener implements TransitionTypeListener {
  final AlbumActivity activity;

  TransitionListener(AlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTypeSelected(int type) {
    if(activity.transitionType != type){
      activity.transitionType = type;
      activity.rebuildVideo();
    }
  }

}
