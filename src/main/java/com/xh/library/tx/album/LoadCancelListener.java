/*
 * When the image-loading dialog is cancelled, asks the load task to stop without interrupting it
 * and deletes any generated output file.
 */
package com.xh.library.tx.album;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {
  final AlbumActivity activity;

  LoadCancelListener(AlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.loadTask.cancel(false);
    activity.clearCache();
  }

}
