/*
 * Runnable posted by ImageSelectDialog that calls the dialog's onConfirm when the view's queue
 * runs it.
 */
package com.xh.library.tx.album.dialog;

class PostLayoutRunnable implements Runnable {

    final ImageSelectDialog dialog;

    PostLayoutRunnable(ImageSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.onConfirm();
    }
}
