/*
 * Routes watermark image events to the edit activity: a touch binds the image to the sticker view,
 * and a tap opens the watermark dialog.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.mark.WaterMarkImage;
import com.xh.library.tx.edit.mark.WaterMarkTapListener;

class WaterMarkAdapter implements WaterMarkTapListener {

    final VideoEditActivity activity;

    WaterMarkAdapter(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onImageTouched(WaterMarkImage image) {
        // Returns true only when a sticker view exists and is not already showing this image, so
        // repeated touches bind the image once.
        if (activity.stickerView != null && !activity.stickerView.hasPreView(image)) {
            activity.stickerView.bindPreView(image, activity.transformListener);
            return true;
        }
        return false;
    }

    @Override
    public void onImageTapped(WaterMarkImage image) {
        activity.showWaterMarkDialog();
    }
}
