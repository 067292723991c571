/*
 * Click handler tied to one item position that reports removal of that position through the
 * adapter's listener. The position is fixed when the handler is built.
 */
package com.xh.library.tx.album.dialog;

import android.view.View;

class PreviewRemoveListener implements View.OnClickListener {

    final ImageSelectAdapter adapter;
    final int position;

    PreviewRemoveListener(ImageSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onRemove(position);
    }
}
