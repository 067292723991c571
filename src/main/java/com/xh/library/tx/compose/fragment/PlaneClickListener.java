/*
 * Handles a clip's remove button. It reads the VideoItem stored in the clicked view's tag and
 * removes it from the compose activity, ignoring views with any other tag.
 */
package com.xh.library.tx.compose.fragment;

import android.view.View;

import com.xh.library.tx.compose.clip.VideoItem;

class PlaneClickListener implements View.OnClickListener {

    final PlaneFragment fragment;

    PlaneClickListener(PlaneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof VideoItem) {
            fragment.getComposeActivity().removeVideo((VideoItem) tag);
        }
    }

}
