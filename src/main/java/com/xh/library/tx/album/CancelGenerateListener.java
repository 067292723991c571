/*
 * Cancels the editor's render when the progress dialog is cancelled, skipping the call once the
 * editor has been released.
 */
package com.xh.library.tx.album;

import android.content.DialogInterface;

class CancelGenerateListener implements DialogInterface.OnCancelListener {
  final AlbumActivity activity;

  CancelGenerateListener(AlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if(activity.videoEditor != null){
      activity.videoEditor.cancel();
    }
  }

}
