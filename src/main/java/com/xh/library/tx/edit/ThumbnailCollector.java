/*
 * Collects the editor's thumbnails as they are produced.
 */
package com.xh.library.tx.edit;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditer.TXThumbnailListener;
import com.xh.library.tx.transform.model.FrameThumbnail;

class ThumbnailCollector implements TXThumbnailListener {

    final VideoEditActivity activity;

    ThumbnailCollector(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
        // Appended in the order the callbacks arrive, with the frame index and time kept alongside
        // each bitmap.
        activity.thumbnails.add(new FrameThumbnail(index, timeMs, bitmap));
    }
}
