/*
 * Click handler fixed to one preview position. A click asks the adapter's fragment to remove the
 * clip at that position.
 */
package com.xh.library.tx.compose.fragment;

import android.view.View;

class PreviewRemoveClickListener implements View.OnClickListener {

    final FrontBackPreviewAdapter adapter;

    final int position;

    PreviewRemoveClickListener(FrontBackPreviewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.removeClip(position);
    }
}
