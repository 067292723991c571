/*
 * Collects every thumbnail the editor produces into the activity's thumbnails list as a
 * FrameThumbnail of index, time and bitmap. thumbnailAt later searches that list for the nearest
 * frame.
 */
package com.xh.library.tx.transform.clip;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditer;
import com.xh.library.tx.transform.model.FrameThumbnail;

class ThumbnailListener implements TXVideoEditer.TXThumbnailListener {
    final VideoTransformActivity activity;

    ThumbnailListener(VideoTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
        FrameThumbnail thumbnail = new FrameThumbnail(index, timeMs, bitmap);
        activity.thumbnails.add(thumbnail);
    }
}
